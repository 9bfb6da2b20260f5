package com.lantatro.demo.avchat;

/**
 * The outcome of a call step (e.g. joining a room).
 */
public interface AVChatControllerCallback<T> {
    void onSuccess(T t);

    void onFailed(int code, String errorMsg);
}
