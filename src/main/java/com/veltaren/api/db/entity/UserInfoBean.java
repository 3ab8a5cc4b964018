/*
 * Holds a user's profile as strings and turns the gender code into a label in the context's
 * current language through getGenderStr.
 */
package com.veltaren.api.db.entity;

import android.content.Context;

import com.veltaren.api.R;

/**
 * 用户资料，gender 为 "1" 男性 / "2" 女性
 */
public class UserInfoBean {
    private String nickName;
    private String avatar;
    /**
     * Kept as a string code and matched by exact string equality, so "01" or " 1" is not read as
     * male.
     */
    private String gender;
    private String birthday;
    private String province;
    private String city;
    private String district;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    /**
     * 性别的显示文字，未设置时为空
     */
    public String getGenderStr(Context context) {
        // Calling equals on the literal lets a null gender fall through without an exception. For
        // "1" the label is the male string resource resolved through the given context.
        if ("1".equals(gender)) {
            return context.getString(R.string.male);
        }
        if ("2".equals(gender)) {
            return context.getString(R.string.female);
        }
        // Reached for null, for "" and for any code other than "1" and "2".
        return "";
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getDistrict() {
        return district;
    }

    public void setDistrict(String district) {
        this.district = district;
    }
}
