/*
 * Data of the device/auth_code reply. Gson fills it by the field names deviceId and
 * authorizationCode, so these names must match the cloud's JSON keys.
 */
package cn.garlefen.nimlib.entity;

/**
 * The authorization code the cloud gives a doorbell's admin.
 */
public class DoorbellAuthCode {
    private String deviceId;
    private String authorizationCode;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getAuthorizationCode() {
        return authorizationCode;
    }

    public void setAuthorizationCode(String authorizationCode) {
        this.authorizationCode = authorizationCode;
    }
}
