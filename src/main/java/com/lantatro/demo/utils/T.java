/*
 * Short toasts on the application context, made from a resource id or a string.
 */
package com.lantatro.demo.utils;

import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts.
 */
public class T {

    public static void show(int resId) {
        Toast.makeText(Utils.getApp(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(String msg) {
        // A null or empty string shows nothing.
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(Utils.getApp(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
