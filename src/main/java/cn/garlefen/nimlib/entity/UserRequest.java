/*
 * Body of the user/doorbells request. Gson serializes all three fields, the access token included.
 */
package cn.garlefen.nimlib.entity;

/**
 * The signed-in doorbell user.
 */
public class UserRequest {
    private String userId;
    private String userName;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public String toString() {
        // The access token is left out, so logging this object does not print it.
        return "UserRequest{userId=" + userId + ", userName=" + userName + "}";
    }
}
