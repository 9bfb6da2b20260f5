/*
 * Second step of adding a camera by sound wave: the user resets the camera and waits for its
 * prompt, then starts sending the Wi-Fi to it on the wave screen of its kind (type 1 Hx, 2 Jw).
 * For an Hx camera that gave no prompt a help screen is one tap away.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ActivityManager;

public class AddCameraWaveTwoActivity extends BaseActivity implements View.OnClickListener {

    private int type;
    private String wifiSsid;
    private String wifiPwd;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addCameraWaveActivity(this);
        setContentView(R.layout.activity_add_camera_wave_two);
        type = getIntent().getIntExtra("type", 1);
        wifiSsid = getIntent().getStringExtra("wifissid");
        wifiPwd = getIntent().getStringExtra("wifipwd");
        findViewById(R.id.camera_no_voice).setVisibility(type == 1 ? View.VISIBLE : View.GONE);
    }

    public static void startIntent(Context context, int type, String ssid, String pwd) {
        Intent intent = new Intent(context, AddCameraWaveTwoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("wifissid", ssid);
        intent.putExtra("wifipwd", pwd);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.camera_wave_next:
                if (type == 1) {
                    AddHxCameraWaveActivity.startIntent(this, wifiSsid, wifiPwd);
                } else {
                    AddJwCameraWaveActivity.startIntent(this, wifiSsid, wifiPwd);
                }
                break;
            case R.id.camera_no_voice:
                AddHxCameraWaveNoVoiceActivity.startIntent(this);
                break;
        }
    }
}
