/*
 * Adapts an RxJava Observer to a DHSubscriberListener. The first item or the error goes to the
 * listener, and the subscription is disposed and the optional DHProgressHandler cleared first.
 * DHSender calls onSubscriberStart when the request is subscribed.
 */
package com.callavex.http;

import android.support.annotation.NonNull;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

public class DHProgressSubscriber<T> implements Observer<T> {

    private static final String TAG = "ProgressSubscriber";
    private Disposable disposable;
    /**
     * Created only when needProgress is true and null otherwise, which is why every use checks it
     * first.
     */
    private DHProgressHandler handler;

    private DHSubscriberListener subscriberListener;

    public DHProgressSubscriber(@NonNull DHSubscriberListener subscriberListener, boolean needProgress) {
        this.subscriberListener = subscriberListener;
        if (needProgress) {
            handler = new DHProgressHandler(subscriberListener);
        }
    }

    /**
     * The handler is cleared only inside the live-subscription branch, so a call made before
     * onSubscribe or after disposal leaves any handler and its queued messages in place.
     */
    public void closeSubscriber() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
                handler = null;
            }
        }
        System.gc();
    }

    public void onSubscriberStart(){
        if (handler != null) {
            // 1: 开始请求
            handler.obtainMessage(1).sendToTarget();
        }
    }

    @Override
    public void onComplete() {
        closeSubscriber();
    }

    @Override
    public void onError(Throwable e) {
        closeSubscriber();
        if (subscriberListener != null) {
            subscriberListener.onError(e);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        // Disposing before forwarding means only the first emitted item reaches the listener;
        // later items are dropped.
        closeSubscriber();
        if (subscriberListener != null) {
            subscriberListener.onNext(t);
        }
    }

}
