/*
 * Shows the live readings and two settings of one energy socket, and sends setting changes over
 * MQTT. The device id arrives in the launch intent; onCreate stops early when it is missing,
 * otherwise it binds the views, fills them from the socket held by GatewayManager, and only then
 * attaches listeners. Toggling a switch or pulling to refresh sends an MqttOperate through
 * MqttManager. New readings come back as a RECEIVE_ENERGY_SOCKET_DATA EventBus message, which
 * reruns initData to re-read the socket and redraw.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Switch;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.model.EnergySocket;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.MqttOperate;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EnergySocketActivity extends BaseActivity {
    private TextView energy_name;

    private TextView electric;

    private TextView voltage;

    private TextView power;

    private Switch power_key_switch;

    private Switch auto_open_switch;

    private SmartRefreshLayout refreshLayout;

    private EnergySocket energySocket;

    /**
     * -1 means no id was passed; getIntentData uses the same value as its default.
     */
    private int deviceId = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_energysocket);
        getIntentData();
        // Without an id nothing is bound or registered, so the screen shows only the bare layout
        // and receives no events.
        if (deviceId == -1) {
            return;
        }
        setRegisterEventBus(true);
        initView();
        initData();
        initListener();
    }

    /* 初始化控件 */
    public void initView() {
        energy_name = findViewById(R.id.energy_name);
        electric = findViewById(R.id.electric);
        voltage = findViewById(R.id.voltage);
        power = findViewById(R.id.power);
        power_key_switch = findViewById(R.id.power_key_switch);
        auto_open_switch = findViewById(R.id.auto_open_switch);
        refreshLayout = findViewById(R.id.refreshLayout);
    }

    /* 初始化数据 */
    public void initData() {
        // Re-read on every call rather than kept, so a data event picks up whatever GatewayManager
        // now holds for this id; a null result leaves the views as they were.
        energySocket = GatewayManager.getEnergySocket(deviceId);
        if (energySocket == null) {
            return;
        }
        energy_name.setText(energySocket.getName());
        // Empty readings are skipped, not cleared, so a label keeps its earlier text or its layout
        // default.
        if (!TextUtils.isEmpty(energySocket.getCurrent())) {
            electric.setText(String.format(getString(R.string.energy_electric_unit), energySocket.getCurrent()));
        }
        if (!TextUtils.isEmpty(energySocket.getVoltage())) {
            voltage.setText(String.format(getString(R.string.energy_voltage_unit), energySocket.getVoltage()));
        }
        if (!TextUtils.isEmpty(energySocket.getPower())) {
            power.setText(String.format(getString(R.string.energy_power_unit), energySocket.getPower()));
        }
        // The mapping is inverted: enableBtn 0 shows as checked, and the listener sends 0 when
        // checked, so the two stay in step. When initData reruns after initListener, a changed
        // value here also fires that listener.
        power_key_switch.setChecked(energySocket.getEnableBtn() == 0);
        auto_open_switch.setChecked(energySocket.getStatusAfterOn() == 1 ? true : false);
    }

    /* 初始化监听事件 */
    public void initListener() {
        power_key_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MqttOperate keyEnable = new MqttOperate("key_enable", isChecked ? 0 : 1);
            MqttManager.setParam(energySocket, keyEnable);
        });
        auto_open_switch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            MqttOperate key_enable = new MqttOperate("switch_attr", isChecked ? 1 : 0);
            MqttManager.setParam(energySocket, key_enable);
        });
        refreshLayout.setOnRefreshListener((refreshLayout -> {
            // Asks the device to report all parameters; the spinner closes at once, and fresh
            // values show only when the data event arrives.
            MqttOperate key_enable = new MqttOperate("para_read_all", 1);
            MqttManager.setParam(energySocket,key_enable);
            refreshLayout.finishRefresh(true);
        }));
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        String action = message.getAction();
        switch (action) {
            case "RECEIVE_ENERGY_SOCKET_DATA":
                int deviceId = message.getInt("deviceId", -1);
                // Only events for the socket on screen trigger a redraw; data for other sockets is
                // ignored.
                if (this.deviceId == deviceId) {
                    initData();
                }
                break;

        }
    }

    /* 跳转界面 */
    public static void startIntent(Context context, int deviceId) {
        Intent intent = new Intent(context, EnergySocketActivity.class);
        intent.putExtra("deviceId", deviceId);
        context.startActivity(intent);
    }

    /* 接收intent传值 */
    public void getIntentData() {
       deviceId = getIntent().getIntExtra("deviceId",-1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the energy socket kept in DeviceManager when this screen closes.
        DeviceManager.setClickEnergySocket(null);
    }
}
