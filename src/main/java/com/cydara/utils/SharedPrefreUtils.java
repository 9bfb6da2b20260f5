/*
 * Stores camera-cloud strings and booleans in a private preferences file of its own, separate from
 * the doorbell one, through one eagerly created instance. The context is passed on every call.
 * Writes use apply(), so a read right after a put already sees the new value.
 */
package com.cydara.utils;

import android.content.Context;

/**
 * The camera-cloud sign-in values, kept in the app's shared preferences.
 */
public class SharedPrefreUtils {
    private static final String PREFS = "cydara_http";
    private static final SharedPrefreUtils INSTANCE = new SharedPrefreUtils();

    public static SharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    public String getStringData(Context context, String key) {
        // A key that was never written reads as an empty string, not null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putStringData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public void putBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
