/*
 * Groups three string ids (the current user, the user to remove and a device) into one mutable
 * value, filled by the constructor and changeable through setters.
 */
package cn.garlefen.nimlib.entity;

public class RemoveBindUserRequest {

    private String currentUserId;
    private String removeUserId;
    private String deviceId;

    /**
     * The order is currentUserId, removeUserId, deviceId; all three are Strings, so swapped
     * arguments still compile and callers must keep this order.
     */
    public RemoveBindUserRequest(String currentUserId, String removeUserId, String deviceId) {
        this.currentUserId = currentUserId;
        this.removeUserId = removeUserId;
        this.deviceId = deviceId;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    public void setCurrentUserId(String currentUserId) {
        this.currentUserId = currentUserId;
    }

    public String getRemoveUserId() {
        return removeUserId;
    }

    public void setRemoveUserId(String removeUserId) {
        this.removeUserId = removeUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
