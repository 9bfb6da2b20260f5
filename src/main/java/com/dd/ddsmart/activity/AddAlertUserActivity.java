/*
 * Names the contact a door lock alarms (MqttManager.addDoorAlertUser, a set-parameter command to
 * the lock's gateway). Opened from DeviceDetailActivity for locks with the lock's mac and its
 * gateway's uuid; the title bar's right action sends the typed name and closes the screen.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

public class AddAlertUserActivity extends BaseActivity {

    private EditText etAlertName;
    private String mac;
    private String gatewayUuid;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_alert_user);
        mac = getIntent().getStringExtra("mac");
        gatewayUuid = getIntent().getStringExtra("uuid");
        // Both extras address the command. Without either one, the screen closes before any view
        // is set up, so save never runs with them null.
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(gatewayUuid)) {
            finish();
            return;
        }
        etAlertName = findViewById(R.id.etAlertName);
        HorizontalTitleLayout titleLayout = findViewById(R.id.titleLayout);
        // The title bar's right action is the only caller of save here.
        titleLayout.setRightOnclick(v -> save());
    }

    private void save() {
        // The name is trimmed, so a name of only spaces counts as empty.
        String name = etAlertName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastManager.showToast(R.string.name_empty);
            return;
        }
        boolean sent = false;
        try {
            // The boolean tells whether the command went out. A thrown exception leaves sent false
            // and is treated the same as a false return.
            sent = MqttManager.addDoorAlertUser(gatewayUuid, mac, name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!sent) {
            ToastManager.showToast(R.string.mqtt_exception);
            return;
        }
        ToastManager.showToast(R.string.alert_user_sent);
        // The screen closes only after a send. On failure it stays open with the typed name, so
        // the user can try again.
        finish();
    }

    public static void start(Context context, String mac, String gatewayUuid) {
        Intent intent = new Intent(context, AddAlertUserActivity.class);
        // Extras go under "mac" and "uuid", the keys onCreate reads back.
        intent.putExtra("mac", mac);
        intent.putExtra("uuid", gatewayUuid);
        context.startActivity(intent);
    }
}
