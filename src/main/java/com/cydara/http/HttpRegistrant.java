/*
 * Writes the camera-cloud user id, session id, sign-in flag and value-added token into the
 * SharedPrefreUtils file through one lazily created instance. It keeps no context of its own. Each
 * save fetches the context from HttpMethods, so HttpMethods must already hold a context before any
 * save runs.
 */
package com.cydara.http;

import android.content.Context;

import com.cydara.utils.SharedPrefreUtils;

/**
 * Keeps the camera-cloud sign-in state under the keys HttpSender adds to every request.
 */
public class HttpRegistrant {

    public static final String HTTP_USERID = "HTTP_USERID";
    public static final String HTTP_SESSIONID = "HTTP_SESSIONID";
    public static final String HTTP_IS_TO_LOGIN = "HTTP_IS_TO_LOGIN";
    public static final String TOKEN = "TOKEN";

    public static HttpRegistrant getInstance() {
        return HttpRegistrantHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialization creates it exactly once.
     */
    private static class HttpRegistrantHolder {
        private static final HttpRegistrant INSTANCE = new HttpRegistrant();
    }

    private Context context() {
        return HttpMethods.getInstance().getContext();
    }

    public void saveUserIdAndSessionId(String userId, String sessionId) {
        SharedPrefreUtils.getInstance().putStringData(context(), HTTP_USERID, userId);
        // Two separate apply calls write these values, not one shared edit.
        SharedPrefreUtils.getInstance().putStringData(context(), HTTP_SESSIONID, sessionId);
    }

    public void saveIsToLogin(boolean isToLogin) {
        SharedPrefreUtils.getInstance().putBooleanData(context(), HTTP_IS_TO_LOGIN, isToLogin);
    }

    /** The token of the value-added service, sent as "Token" to its requests. */
    public void saveVasToken(String vasToken) {
        SharedPrefreUtils.getInstance().putStringData(context(), TOKEN, vasToken);
    }
}
