/*
 * Controls one curtain-type device named by a MAC and an index passed in the Intent. It looks the
 * device up in GatewayManager, shows its name and room, and sends commands through MqttManager.
 * The off, stop and on buttons send operate codes 0, 2 and 1, and the seek bar sends a "position"
 * parameter. If no device is found, onCreate returns right after setContentView, so no views are
 * bound. Button taps then do nothing because of the null check in onClick.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.VibrateManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

public class CurtainActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalTitleLayout title_layout;
    private TextView curtain_room_name;
    private SeekBar skPosition;

    private String devMac;
    private int lightIndex;

    private BaseDevice device;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curtain);
        getIntentData();
        if (devMac != null) {
            // lightIndex defaults to -1 when the extra is missing, and the lookup uses the MAC and
            // the index together.
            device = GatewayManager.getDevice(devMac, lightIndex);
        }
        if (device == null) {
            return;
        }
        initView();
        initData();
    }

    public void initView() {
        title_layout = findViewById(R.id.title_layout);
        curtain_room_name = findViewById(R.id.curtain_room_name);
        skPosition = findViewById(R.id.curtain_position);
        skPosition.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The position is sent once per gesture, when the finger lifts, not on every step
                // of a drag.
                MqttManager.setParam(device,new MqttOperate("position",seekBar.getProgress()));
            }
        });
        // Only the type "curtain" keeps the position bar. Other device types get the open, stop
        // and close buttons only.
        if(!device.getType().equals("curtain")){//只有窗帘才可以设置开合位置
            skPosition.setVisibility(View.GONE);
        }
    }

    public void initData() {
        title_layout.setTitleContent(device.getName());
        curtain_room_name.setText(device.getRoom().getName());
    }

    @Override
    public void onClick(View v) {
        if(device==null) return;
        OperateResult operateResult = null;
        switch (v.getId()) {
            case R.id.curtain_off:
                // Operate codes: 0 for curtain_off, 2 for curtain_stop and 1 for curtain_on. Any
                // other clicked id leaves operateResult null, so no feedback is given.
                operateResult = MqttManager.operate(new DeviceOperate(device, 0));
                break;
            case R.id.curtain_stop:
                operateResult = MqttManager.operate(new DeviceOperate(device, 2));
                break;
            case R.id.curtain_on:
                operateResult = MqttManager.operate(new DeviceOperate(device, 1));
                break;
        }
        if (operateResult != null) {
            // Result code 1 counts as success and gives a short vibration. Any other code gives a
            // long vibration plus a toast with the result's description.
            if (operateResult.getCode() == OperateResult.SUCCESS) {
                VibrateManager.vibrateShort();
            } else {
                VibrateManager.vibrateLong();
                ToastManager.showToast(operateResult.getDescription());
            }
        }
    }


    /**
     * The extra keys "devMac" and "lightIndex" must match those read in getIntentData.
     */
    public static void startIntent(Context context,String devMac,int lightIndex){
        Intent intent = new Intent(context, CurtainActivity.class);
        intent.putExtra("devMac",devMac);
        intent.putExtra("lightIndex",lightIndex);
        context.startActivity(intent);
    }

    public void getIntentData() {
        devMac =  getIntent().getStringExtra("devMac");
        lightIndex =  getIntent().getIntExtra("lightIndex",-1);
    }

}
