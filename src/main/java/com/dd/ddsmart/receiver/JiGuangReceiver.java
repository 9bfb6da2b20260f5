/*
 * Handles JPush broadcasts by action: registration ids and connection changes are only logged,
 * custom messages go to processCustomMessage, and a notification whose extra JSON describes a
 * doorbell event opens DoorbellCallActivity. When the user taps a notification while the app is in
 * the background, it routes to WelcomeActivity if no user is signed in, otherwise to MainActivity.
 * printBundle renders the extras for the debug log before any branch runs, and one outer catch
 * swallows every exception raised along the way.
 */
package com.dd.ddsmart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import cn.garlefen.nimlib.entity.CommandJson;
import cn.garlefen.nimlib.utils.GsonUtil;

import com.dd.ddsmart.activity.MainActivity;
import com.dd.ddsmart.activity.WelcomeActivity;
import com.dd.ddsmart.biz.manager.UserManager;
import com.lantatro.demo.function.ui.DoorbellCallActivity;
import com.lantatro.demo.utils.Utils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JiGuangReceiver extends BroadcastReceiver {

    private static final String TAG = "JIGUANG";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every branch, and printBundle, runs inside this try; a null extras bundle, for instance,
        // throws inside printBundle and ends the call silently at the catch below.
        try {
        Bundle bundle = intent.getExtras();
        Log.d(TAG, "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + printBundle(bundle));

        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.d(TAG, "[MyReceiver] 接收Registration Id : " + regId);

        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString("cn.jpush.android.MESSAGE"));
            processCustomMessage(context, bundle);

        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            // Scans every extra but acts only on the EXTRA key; NOTIFICATION_ID and
            // CONNECTION_CHANGE are matched and skipped.
            for (String key : bundle.keySet()) {
                if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {

                } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                } else if (key.equals("cn.jpush.android.EXTRA")) {
                    if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                        Log.i(TAG, "This message has no Extra data");
                        continue;
                    }

                    try {
                        JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                        // getInt here, and getString for img_url and later SN, throw JSONException
                        // when a key is missing or has the wrong type, which lands in the catch
                        // that logs the error, so no activity starts.
                        int type = json.getInt("type");
                        // Builds a command JSON so it goes through the same Gson mapping as a
                        // CommandJson: flag2 is 1, commandType is doorbell_notification and flag
                        // carries the image URL, so the switch below takes the doorbell branch
                        // when parsing keeps them.
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("flag2", 1);
                        jsonObject.put("command", "doorbell_ring");
                        jsonObject.put("commandType", "doorbell_notification");
                        jsonObject.put("flag",json.getString("img_url"));
                        // Type 1 turns the command into doorbell_alarm, while type 0 or any other
                        // value keeps the doorbell_ring set above. Example: extra {type:1,
                        // img_url:u, SN:s} gives command doorbell_alarm and flag u, then activity
                        // extras from_account s and file_path u.
                        if (type == 0) {
                            jsonObject.put("command", "doorbell_ring");
                        } else if (type == 1) {
                            jsonObject.put("command", "doorbell_alarm");
                        }
                        CommandJson commandJson = null;
                        try {
                            commandJson = GsonUtil.fromJson(jsonObject.toString(), CommandJson.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A failed parse or a missing commandType returns from onReceive at once,
                        // skipping any remaining extras.
                        if (commandJson == null || commandJson.getCommandType() == null)
                            return;
                        if (commandJson.getFlag2() == 1) {
                            // Only doorbell_notification has a case; any other command type does
                            // nothing.
                            switch (commandJson.getCommandType()) {
                                case "doorbell_notification":
                                    Intent intent1 = new Intent(Utils.getApp(), DoorbellCallActivity.class);
                                    Bundle mBundle = new Bundle();
                                    mBundle.putParcelable("command", commandJson);
                                    mBundle.putString("from_account", json.getString("SN"));
                                    mBundle.putString("file_path", commandJson.getFlag());
                                    intent1.putExtras(mBundle);
                                    // NEW_TASK is needed because the activity is started from the
                                    // application context, not from an activity.
                                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    Utils.getApp().startActivity(intent1);
                                    break;
                            }
                        }
                    } catch (JSONException e) {
                        Log.e(TAG, "Get message extra JSON error!");
                    }

                }
            }

        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户点击打开了通知");
            // Nothing happens when the app is already in the foreground.
            if (!com.dd.ddsmart.biz.Utils.isForeground(context)) {
                if (UserManager.getCurrentUser() == null) {
                    Intent intent1 = new Intent(context, WelcomeActivity.class);
                    // Forwards the push extras to WelcomeActivity; CLEAR_TOP drops activities
                    // above an existing WelcomeActivity in its task.
                    intent1.putExtras(bundle);
                    //打开自定义的Activity
                    intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    context.startActivity(intent1);
                } else {
                    Intent mainIntent = new Intent(context, MainActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(mainIntent);
                }
            }
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.d(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Defaults to false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.w(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
        } catch (Exception ignored) {
        }
    }

    // 打印所有的 intent extra 数据
    private static String printBundle(Bundle bundle) {
        // Renders each extra as a key and value line, using the typed getter that each known key
        // needs; EXTRA is parsed as JSON and one line is written per inner key, while an empty
        // EXTRA or malformed JSON adds no lines.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals("cn.jpush.android.NOTIFICATION_ID")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals("cn.jpush.android.CONNECTION_CHANGE")) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals("cn.jpush.android.EXTRA")) {
                if (TextUtils.isEmpty(bundle.getString("cn.jpush.android.EXTRA"))) {
                    Log.i(TAG, "This message has no Extra data");
                    continue;
                }

                try {
                    JSONObject json = new JSONObject(bundle.getString("cn.jpush.android.EXTRA"));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e(TAG, "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.get(key));
            }
        }
        return sb.toString();
    }

    private void processCustomMessage(Context context, Bundle bundle) {
    }
}
