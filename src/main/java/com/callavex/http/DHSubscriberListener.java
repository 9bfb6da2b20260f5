package com.callavex.http;

/**
 * Receives the outcome of one doorbell-cloud request on the main thread.
 */
public interface DHSubscriberListener<T> {

    void onStart();

    void onNext(T t);

    void onError(Throwable e);
}
