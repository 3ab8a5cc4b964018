/*
 * Carries the result of a login: a token with an expiry string, a new-user flag, a registration
 * progress count, the user's info, and the default house id and serial number. The token, expiry
 * and new-user flag have getters but no setters, so only code that writes the fields directly can
 * fill them.
 */
package com.veltaren.api.db.entity;

public class LoginBean {
    private String token;
    private String expirTime;
    private boolean newUser;
    private int registrationProgress;
    private UserInfoBean userInfo;

    private String defaultHouseId;
    private String defaulthouseSerialNo;

    public String getToken() {
        return token;
    }

    public String getExpirTime() {
        return expirTime;
    }

    public boolean isNewUser() {
        return newUser;
    }

    public int getRegistrationProgress() {
        return registrationProgress;
    }

    public void setRegistrationProgress(int registrationProgress) {
        this.registrationProgress = registrationProgress;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    public String getDefaultHouseId() {
        return defaultHouseId;
    }

    public void setDefaultHouseId(String defaultHouseId) {
        this.defaultHouseId = defaultHouseId;
    }

    public String getDefaulthouseSerialNo() {
        return defaulthouseSerialNo;
    }

    public void setDefaulthouseSerialNo(String defaulthouseSerialNo) {
        this.defaulthouseSerialNo = defaulthouseSerialNo;
    }
}
