/*
 * Thin wrapper over the application's private SharedPreferences file "doorbell"; each getInstance
 * call builds a new wrapper over that same file. Values are stored as booleans or strings and read
 * back with a default.
 */
package com.lantatro.demo.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The doorbell module's preferences.
 */
public class SPUtil {

    private static final String NAME = "doorbell";
    private final SharedPreferences mPreferences;

    private SPUtil(Context context) {
        mPreferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    /** Over the running application's preferences. */
    public static SPUtil getInstance() {
        return new SPUtil(Utils.getApp());
    }

    /** Keeps a String or a boolean under the key. */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Booleans keep their type, and anything else is stored as its toString; e.g. the int 5 is
        // saved as "5", so it must be read back with getString.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply writes to disk asynchronously, but the new value can be read at once.
        editor.apply();
    }

    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return mPreferences.getBoolean(key, defValue);
    }
}
