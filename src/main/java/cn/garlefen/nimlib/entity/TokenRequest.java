package cn.garlefen.nimlib.entity;

/**
 * Asks the doorbell cloud for a sign-in token of this user name.
 */
public class TokenRequest {
    private String userName;

    public TokenRequest() {
    }

    public TokenRequest(String userName) {
        this.userName = userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
