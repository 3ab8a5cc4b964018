/*
 * Holds the five strings that SignalRManager sends as the "link" message once a hub connection
 * opens: access token, Android device id, current home serial number, a random client id and a
 * client value (always empty there).
 */
package com.veltaren.phone.signalr;

public class LinkData {

    private String AccessToken;
    private String DeviceToken;
    private String HomeId;
    private String ClientId;
    private String ClientValue;

    public String getAccessToken() {
        return AccessToken;
    }

    public void setAccessToken(String accessToken) {
        AccessToken = accessToken;
    }

    public String getDeviceToken() {
        return DeviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        DeviceToken = deviceToken;
    }

    public String getHomeId() {
        return HomeId;
    }

    public void setHomeId(String homeId) {
        HomeId = homeId;
    }

    public String getClientId() {
        return ClientId;
    }

    public void setClientId(String clientId) {
        ClientId = clientId;
    }

    public String getClientValue() {
        return ClientValue;
    }

    public void setClientValue(String clientValue) {
        ClientValue = clientValue;
    }

    /**
     * A null token prints as AccessToken='null' because concatenating a null reference gives
     * "null". Any non-null token, even an empty one, prints as '***'.
     */
    @Override
    public String toString() {
        // the access token is masked so it never ends up in logs
        return "LinkData{" +
                "AccessToken='" + (AccessToken == null ? null : "***") + '\'' +
                ", DeviceToken='" + DeviceToken + '\'' +
                ", HomeId='" + HomeId + '\'' +
                ", ClientId='" + ClientId + '\'' +
                ", ClientValue='" + ClientValue + '\'' +
                '}';
    }
}
