package com.dd.ddsmart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.UserManager;

/**
 * 切换语言后，重新设置alias
 */
public class LocaleChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Resets the push alias to the uid with a language suffix, _zh, _jp or _en, so pushes
        // match the new locale; for example, uid 42 under Japanese gives "42_jp".
        // Signed out (no user), push stays stopped and no alias is set.
        if (intent.getAction().equals(Intent.ACTION_LOCALE_CHANGED) && UserManager.getCurrentUser() != null) {
            Log.d("LocaleChangeReceiver", "onReceive: ");
            JPushInterface.resumePush(context.getApplicationContext());
            if (Utils.isLanguageCH()) {
                JPushInterface.setAlias(context.getApplicationContext(), UserManager.getCurrentUser().getUid(), UserManager.getCurrentUser().getUid() + "_zh");
            } else if (Utils.isLanguageJA()) {
                JPushInterface.setAlias(context.getApplicationContext(), UserManager.getCurrentUser().getUid(), UserManager.getCurrentUser().getUid() + "_jp");
            } else {
                JPushInterface.setAlias(context.getApplicationContext(), UserManager.getCurrentUser().getUid(), UserManager.getCurrentUser().getUid() + "_en");
            }
        }
    }
}
