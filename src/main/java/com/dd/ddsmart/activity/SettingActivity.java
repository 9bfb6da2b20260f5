/*
 * Settings screen that ties a vibrate switch to the value kept by SPManager and handles logout.
 * Logout broadcasts an action, clears the user through UserManager, opens LoginActivity and
 * finishes every other activity.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.UserManager;

public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private Switch setting_shock_switch;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();
        initData();
    }

    public void initView() {
        setting_shock_switch = (Switch) findViewById(R.id.setting_shock_switch);
    }

    public void initData() {
        // The stored state is applied before the listener is attached, so loading it doesn't write
        // it back; every later toggle is saved at once.
        setting_shock_switch.setChecked(SPManager.getVibrateMode());
        setting_shock_switch.setOnCheckedChangeListener((buttonView, isChecked) -> SPManager.setVibrateMode(isChecked));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.setting_logout:
                Intent logOutIntent = new Intent();
//发送一个广播
                logOutIntent.setAction("cn.garlefen.eagleking_logo_out");
                sendBroadcast(logOutIntent);
                UserManager.logout();
                startActivity(LoginActivity.class);
                // LoginActivity is started first and then excluded, so it stays as the only screen
                // once the others finish.
                ActivityManager.finishAllExcSomeActivity(LoginActivity.class);
                break;
        }
    }
}
