// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): the answer to a request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
