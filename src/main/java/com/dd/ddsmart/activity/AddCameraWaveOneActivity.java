/*
 * First step of adding a camera by sound wave: the Wi-Fi the camera should join. The name is the
 * phone's current Wi-Fi; the password is typed. An empty name or password, or a 5 GHz network,
 * stops with a toast; otherwise the second step opens with the type (1 Hx, 2 Jw), name and password.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.ToastManager;

public class AddCameraWaveOneActivity extends BaseActivity implements View.OnClickListener {

    private TextView wifi_name;
    private EditText wifi_password;
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addCameraWaveActivity(this);
        setContentView(R.layout.activity_add_camera_wave_one);
        wifi_name = findViewById(R.id.wifi_name);
        wifi_password = findViewById(R.id.wifi_password);
        type = getIntent().getIntExtra("type", 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The phone may have changed networks while away.
        String ssid = Utils.getCurWifiName(this);
        if (ssid != null) {
            wifi_name.setText(ssid);
        }
    }

    public static void startIntent(Context context, int type) {
        Intent intent = new Intent(context, AddCameraWaveOneActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.wifi_next) {
            return;
        }
        String ssid = wifi_name.getText().toString().trim();
        String pwd = wifi_password.getText().toString().trim();
        if (TextUtils.isEmpty(ssid)) {
            ToastManager.showToast(R.string.camera_add_no_wifi);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastManager.showToast(R.string.camera_add_wifi_no_pwd);
        } else if (Utils.is5GWIFI(this, ssid)) {
            ToastManager.showToast(R.string.camera_add_no_support_5G);
        } else {
            AddCameraWaveTwoActivity.startIntent(this, type, ssid, pwd);
        }
    }
}
