/*
 * Lists the selected speaker's settings and opens the matching settings screen for each of four
 * rows, with no state of its own.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dd.ddsmart.R;

/**
 * The selected speaker's settings: its alarms, night light, bound accounts and details.
 */
public class JdPlaySetDevicesActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_set_devices);
        // The four rows share this one listener, which tells them apart by view id.
        findViewById(R.id.set_alarm).setOnClickListener(this);
        findViewById(R.id.set_led).setOnClickListener(this);
        findViewById(R.id.set_binders).setOnClickListener(this);
        findViewById(R.id.set_details).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each intent carries no extras; the new screen opens on top, so back returns here.
        switch (v.getId()) {
            case R.id.set_alarm:
                startActivity(new Intent(this, JdPlayAlarmActivity.class));
                break;
            case R.id.set_led:
                startActivity(new Intent(this, JdLedSetActivity.class));
                break;
            case R.id.set_binders:
                startActivity(new Intent(this, JdGetQQBindersActivity.class));
                break;
            case R.id.set_details:
                startActivity(new Intent(this, JdPlayGetDeviceDetailsActivity.class));
                break;
        }
    }
}
