/*
 * Shows the details of one alert, built entirely from the intent extras that AlertActivity puts
 * when "check detail" is chosen. If the "checked" extra is 0, the alert is marked read on the
 * server, and success posts GET_UNREAD_ALERT_COUNT so that count subscribers refresh. Failures of
 * that request are ignored, with no message and no event.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.AlertManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class AlertInfoActivity extends BaseActivity {
    private TextView tvDeviceName;
    private TextView tvDeviceRoom;
    private TextView tvDeviceType;
    private TextView tvDeviceGateway;
    private TextView tvTime;
    private HorizontalTitleLayout titleLayout;
    private String type;
    private String mac;
    private int id;
    private int checked;
    private String uuid;
    private String deviceName;
    private String roomName;
    private String gatewayName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_info);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        type = getIntent().getStringExtra("type");
        mac = getIntent().getStringExtra("mac");
        // Defaults to 0 when the extra is missing, and that 0 would still be sent to readAlert.
        id = getIntent().getIntExtra("id", 0);
        checked = getIntent().getIntExtra("checked", 0);
        // A missing "checked" extra also reads as 0, so the read request is sent. It is sent
        // before initUI because it only uses the network and the event bus.
        if (checked == 0) {
            readAlert(id);
        }
        uuid = getIntent().getStringExtra("uuid");
        deviceName = getIntent().getStringExtra("deviceName");
        roomName = getIntent().getStringExtra("roomName");
        gatewayName = getIntent().getStringExtra("gatewayName");
    }

    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        tvDeviceRoom = findViewById(R.id.tvDeviceRoom);
        tvDeviceType = findViewById(R.id.tvDeviceType);
        tvDeviceGateway = findViewById(R.id.tvDeviceGateway);
        tvTime = findViewById(R.id.tvDeviceAlertTime);
        // The title text is chosen by the alert type through AlertManager, and the type label
        // comes from DeviceManager.
        titleLayout.setTitleContent(AlertManager.getDescResIdByType(type));
        tvDeviceName.setText(deviceName);
        tvDeviceRoom.setText(roomName);
        tvDeviceGateway.setText(gatewayName);
        tvDeviceType.setText(DeviceManager.getTypeName(type));
        // Read straight from the intent instead of a field, then formatted by Utils.getTime.
        int time = getIntent().getIntExtra("time", 0);
        tvTime.setText(Utils.getTime(time));
    }

    private void readAlert(final int alertId) {
        NetManager.readAlert(alertId, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                EventBus.getDefault().post(new EventMessage("GET_UNREAD_ALERT_COUNT"));
            }

            // Both failure callbacks are left empty, overriding the base handling, so a failed
            // read stays silent and posts no event.
            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
    }
}
