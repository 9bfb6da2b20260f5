// Stand-in for the NetEase NIM SDK (a sign-in/message/call service, none here): a request whose answer comes to the callback set on it.
package com.netease.nimlib.sdk;

public class AbortableFuture<T> {

    public interface Work<T> {
        void run(RequestCallback<T> callback);
    }

    private final Work<T> work;

    public AbortableFuture(Work<T> work) {
        this.work = work;
    }

    /** The request runs once a callback is set; its answer arrives on the main thread. */
    public void setCallback(final RequestCallback<T> callback) {
        NimStandIn.post(new Runnable() {
            @Override
            public void run() {
                work.run(callback);
            }
        });
    }
}
