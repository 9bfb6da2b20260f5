/*
 * Body for the device/users request: the only field sent is deviceId.
 */
package cn.garlefen.nimlib.entity;

/**
 * Names one doorbell.
 */
public class DoorbellRequest {
    private String deviceId;

    public DoorbellRequest() {
    }

    public DoorbellRequest(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
