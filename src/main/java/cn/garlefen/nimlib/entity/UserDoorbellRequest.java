/*
 * Body shared by the bindDoorbell (user/bind) and getDeviceAuthCode (device/auth_code) requests.
 * Gson sends userId and deviceId under those names.
 */
package cn.garlefen.nimlib.entity;

/**
 * A user and one of the doorbells.
 */
public class UserDoorbellRequest {
    private String userId;
    private String deviceId;

    public UserDoorbellRequest() {
    }

    public UserDoorbellRequest(String userId, String deviceId) {
        this.userId = userId;
        this.deviceId = deviceId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
