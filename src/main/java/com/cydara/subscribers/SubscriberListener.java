package com.cydara.subscribers;

/**
 * Receives the outcome of one camera-cloud request on the main thread.
 */
public interface SubscriberListener<T> {

    void onStart();

    void onNext(T t);

    /**
     * @param error the cloud's error code, or the failure's message when the request got no reply
     */
    void onError(String error, Throwable throwable);
}
