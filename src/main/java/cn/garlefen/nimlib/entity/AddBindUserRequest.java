/*
 * Body of the request that HttpAction posts to device/users/add. Gson writes the fields under
 * their own names, so renaming a field changes the JSON key the cloud receives.
 */
package cn.garlefen.nimlib.entity;

/**
 * The admin (userId) binds the user of this name to the doorbell.
 */
public class AddBindUserRequest {
    private String userId;
    private String deviceId;
    private String userName;

    public AddBindUserRequest() {
    }

    /**
     * Arguments go in the order userId, deviceId, userName. All three are strings, so swapping two
     * of them still compiles.
     */
    public AddBindUserRequest(String userId, String deviceId, String userName) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.userName = userName;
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

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
