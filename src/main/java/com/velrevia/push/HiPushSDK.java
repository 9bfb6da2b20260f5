package com.velrevia.push;

// Stand-in for the VelreVia camera push service: no push server here, each bind gets a local subscription number.

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Binds a camera's alarms to this phone's push token on a push server, and unbinds them.
 */
public class HiPushSDK {
    private static final AtomicInteger SUBSCRIPTIONS = new AtomicInteger(1000);

    private final String token;
    private final OnPushResult result;
    private final Handler main = new Handler(Looper.getMainLooper());

    public interface OnPushResult {
        /**
         * @param pushState the subscription number
         * @param type      0 bind, 1 unbind
         * @param result    0 success
         */
        void onGetResult(int pushState, int type, int result);
    }

    public HiPushSDK(String token, String uid, String company, OnPushResult result, String serverIp) {
        this.token = token;
        this.result = result;
    }

    /** Subscribes; fails (-1) without a push token. */
    public void bind() {
        boolean ok = !TextUtils.isEmpty(token);
        int state = ok ? SUBSCRIPTIONS.incrementAndGet() : 0;
        main.post(() -> result.onGetResult(state, 0, ok ? 0 : -1));
    }

    public void unbind(int pushState) {
        main.post(() -> result.onGetResult(pushState, 1, 0));
    }
}
