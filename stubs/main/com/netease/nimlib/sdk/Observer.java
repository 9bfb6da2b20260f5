// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): an observer of the service's events.
package com.netease.nimlib.sdk;

public interface Observer<T> {
    void onEvent(T t);
}
