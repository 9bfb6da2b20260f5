/*
 * Writes error logs under the single tag "doorbell".
 */
package com.lantatro.demo.utils;

import android.util.Log;

/**
 * The doorbell module's log.
 */
public class L {

    private static final String TAG = "doorbell";

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
