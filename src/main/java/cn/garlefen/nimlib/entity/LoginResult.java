/*
 * Pairs a UserRequest with a list of Doorbell devices; neither is set at construction, so both
 * start null until their setters run.
 */
package cn.garlefen.nimlib.entity;

import java.util.List;

public class LoginResult {
    /**
     * Reached through getUserRequest and setUserRequest, while toString labels it mUserRequest.
     */
    private UserRequest mUserRequest;
    private List<Doorbell> userDevices;

    public UserRequest getUserRequest() {
        return mUserRequest;
    }

    public void setUserRequest(UserRequest mUserRequest) {
        this.mUserRequest = mUserRequest;
    }

    public List<Doorbell> getUserDevices() {
        return userDevices;
    }

    public void setUserDevices(List<Doorbell> userDevices) {
        this.userDevices = userDevices;
    }

    @Override
    public String toString() {
        return "LoginResult{" +
                "mUserRequest=" + mUserRequest +
                ", userDevices=" + userDevices +
                '}';
    }
}
