// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): signs in any account that brings a token, and out.
package com.netease.nimlib.sdk.auth;

import android.text.TextUtils;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;

public class AuthService {

    private volatile StatusCode status = StatusCode.UNLOGIN;
    private volatile String account;

    public AbortableFuture<LoginInfo> login(final LoginInfo info) {
        return new AbortableFuture<>(new AbortableFuture.Work<LoginInfo>() {
            @Override
            public void run(RequestCallback<LoginInfo> callback) {
                if (info == null || TextUtils.isEmpty(info.getAccount()) || TextUtils.isEmpty(info.getToken())) {
                    setStatus(StatusCode.PWD_ERROR);
                    callback.onFailed(302);
                    return;
                }
                account = info.getAccount();
                // Goes straight to LOGINED with no LOGINING step, whereas the NIM SDK reports
                // LOGINING while it contacts its server.
                setStatus(StatusCode.LOGINED);
                callback.onSuccess(info);
            }
        });
    }

    public void logout() {
        account = null;
        setStatus(StatusCode.LOGOUT);
    }

    public StatusCode status() {
        return status;
    }

    /** The signed-in account, or null. */
    public String account() {
        return account;
    }

    private void setStatus(StatusCode code) {
        status = code;
        NIMClient.getService(AuthServiceObserver.class).deliver(code);
    }
}
