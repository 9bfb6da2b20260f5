package com.dd.ddsmart.biz;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The id of this installation that the server keeps with a sign-in, so a login from another
 * device can be told apart (UserManager.onLogin). Made once, from ANDROID_ID or else at random,
 * and kept.
 */
public class UniqueUtil {
    private static final String PREFS = "unique";
    private static final String KEY_ID = "unique_id";

    public static synchronized String getUniqueId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString(KEY_ID, null);
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString().replace("-", "");
            }
            sp.edit().putString(KEY_ID, id).apply();
        }
        return id;
    }
}
