package com.dd.ddsmart.biz;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {
    private static final String TAG = "ddsmart";
    private static long lastTime;

    public static void d(Object msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    /**
     * Logs a step with the time now and the time since the last step, for start-up timing.
     */
    public static synchronized void printTime(String tag, String msg) {
        long now = System.currentTimeMillis();
        Log.d(tag, msg + " at " + now + (lastTime == 0 ? "" : " (+" + (now - lastTime) + " ms)"));
        lastTime = now;
    }
}
