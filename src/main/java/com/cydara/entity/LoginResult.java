/*
 * Adds four sign-in values to the inherited error code. It has getters but no setters or
 * constructor, so the fields are filled only by reflection-based parsing such as Gson, or else
 * stay null.
 */
package com.cydara.entity;

/**
 * Sign-in reply: the P2P user id, session and verify codes.
 */
public class LoginResult extends HttpResult {
    private String UserID;
    private String SessionID;
    private String P2PVerifyCode1;
    private String P2PVerifyCode2;

    public String getUserID() {
        return UserID;
    }

    public String getSessionID() {
        return SessionID;
    }

    public String getP2PVerifyCode1() {
        return P2PVerifyCode1;
    }

    public String getP2PVerifyCode2() {
        return P2PVerifyCode2;
    }
}
