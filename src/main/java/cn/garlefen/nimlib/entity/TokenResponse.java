package cn.garlefen.nimlib.entity;

/**
 * The doorbell cloud's answer to a token request: the account and its token.
 */
public class TokenResponse {
    private String userId;
    private String accessToken;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
