// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): the client's sign-in state.
package com.netease.nimlib.sdk;

public enum StatusCode {
    UNLOGIN, LOGINING, LOGINED, LOGOUT, KICKOUT, FORBIDDEN, PWD_ERROR;

    /** States after which the client does not sign in again by itself. */
    public boolean wontAutoLogin() {
        return this == KICKOUT || this == FORBIDDEN || this == PWD_ERROR;
    }
}
