/*
 * Connects an RxJava Observer to a SubscriberListener. onSubscriberStart posts onStart to the main
 * thread. onNext clears the ServiceHub's record of tried addresses and forwards the value. onError
 * either resends through the retry listener or reports a code or message. The Disposable received
 * in onSubscribe is disposed on both error and completion.
 */
package com.cydara.subscribers;

import android.os.Handler;
import android.os.Looper;

import com.cydara.http.HttpMethods;
import com.cydara.http.ServiceHub;
import com.cydara.utils.ApiException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Hands a request's outcome to its listener. When the service address failed (no connection, or
 * an error code asking to resend) the request is sent again through its retry listener, which
 * picks the next address; HttpMethods reports "30401002" once no address is left.
 */
public class ProgressSubscriber<T> implements Observer<T> {

    public interface OnRetryListener {
        void onRetry() throws UnsupportedEncodingException, NoSuchAlgorithmException;
    }

    private final SubscriberListener<T> subscriberListener;
    private OnRetryListener onRetryListener;
    private Disposable disposable;

    public ProgressSubscriber(SubscriberListener<T> subscriberListener) {
        this.subscriberListener = subscriberListener;
    }

    public void setOnRetryListener(OnRetryListener onRetryListener) {
        this.onRetryListener = onRetryListener;
    }

    public void onSubscriberStart() {
        if (subscriberListener != null) {
            // Posted to the main looper rather than called directly, so a request may be started
            // from any thread.
            new Handler(Looper.getMainLooper()).post(subscriberListener::onStart);
        }
    }

    @Override
    public void onSubscribe(Disposable d) {
        disposable = d;
    }

    @Override
    public void onNext(T t) {
        ServiceHub serviceHub = HttpMethods.getInstance().getServiceHub();
        if (serviceHub != null) {
            // A reply arrived, so the record of tried addresses is reset for the next request.
            serviceHub.clearAllPath();
        }
        if (subscriberListener != null) {
            subscriberListener.onNext(t);
        }
    }

    @Override
    public void onError(Throwable e) {
        // Disposed first, in every error path, whether a retry follows or the error is reported.
        dispose();
        boolean pathFailed = e instanceof ApiException || e instanceof IOException;
        if (pathFailed && onRetryListener != null) {
            // HttpResultFunc has already marked the address of an ApiException as tried.
            if (e instanceof IOException) {
                // A network failure carries no reply code, so its address is marked as tried here
                // instead.
                HttpMethods.getInstance().getServiceHub().addRunedPath();
            }
            try {
                onRetryListener.onRetry();
                return;
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException ex) {
                // When the retry itself throws, that exception replaces the original one and is
                // what the listener receives.
                e = ex;
            }
        }
        if (subscriberListener != null) {
            // An ApiException gives its numeric code as text, so code 998 gives "998". Any other
            // failure gives its message, or the text "null" when the message is null.
            String error = e instanceof ApiException ? String.valueOf(((ApiException) e).getCode()) : String.valueOf(e.getMessage());
            subscriberListener.onError(error, e);
        }
    }

    @Override
    public void onComplete() {
        dispose();
    }

    private void dispose() {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }
    }
}
