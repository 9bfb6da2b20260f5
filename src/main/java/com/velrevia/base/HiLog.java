package com.velrevia.base;

import android.util.Log;

/**
 * The VelreVia SDK's log: writes to the Android log under one tag.
 */
public class HiLog {
    private static final String TAG = "HiSDK";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    /** print 0 keeps the line out of the log; level 1 marks an error, 0 a trace. */
    public static void e(String msg, int print, int level) {
        if (print != 0) {
            if (level == 1) {
                Log.e(TAG, msg);
            } else {
                Log.d(TAG, msg);
            }
        }
    }

    public static void v(String msg, int print, int level) {
        if (print != 0) {
            Log.v(TAG, msg);
        }
    }
}
