package com.cydara.entity;

/**
 * Third-party sign-in reply: a sign-in reply with the second session id.
 */
public class ThirdPartyLoginResult extends LoginResult {
    private String SessionID2;

    public String getSessionID2() {
        return SessionID2;
    }
}
