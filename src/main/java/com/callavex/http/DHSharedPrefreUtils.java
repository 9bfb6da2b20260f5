/*
 * Reads and writes string and boolean values in one private preferences file through a single
 * eagerly created instance. The context is passed on every call rather than kept, and each put is
 * applied asynchronously with apply(), so a read right after it already sees the new value from
 * memory.
 */
package com.callavex.http;

import android.content.Context;

/**
 * The doorbell-cloud settings and sign-in state, kept in the app's shared preferences.
 */
public class DHSharedPrefreUtils {
    private static final String PREFS = "callavex_http";
    private static final DHSharedPrefreUtils INSTANCE = new DHSharedPrefreUtils();

    public static DHSharedPrefreUtils getInstance() {
        return INSTANCE;
    }

    public String getStringData(Context context, String key) {
        // A key that was never written reads as an empty string rather than null.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
    }

    public void putStringData(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public boolean getBooleanData(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public void putBooleanData(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
