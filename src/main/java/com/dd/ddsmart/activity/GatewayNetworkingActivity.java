/*
 * Lets the user pick a gateway and open a networking window on it over MQTT for
 * NETWORKING_DURATION seconds. The chosen gateway is kept in choosedGateway, and the start action
 * requires one. A successful send disables the button and starts a per-second countdown driven by
 * a Handler. onDestroy clears any pending countdown step.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.widget.MAlertDialog;

import org.eclipse.paho.client.mqttv3.MqttException;
import org.json.JSONException;

public class GatewayNetworkingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Seconds. The same value is sent to the gateway and starts the on-screen countdown.
     */
    private final int NETWORKING_DURATION = 60;
    private Gateway choosedGateway;
    private Button btnNetworking;
    private ConstraintLayout layoutChooseGateway;
    private Handler handler;
    private TextView tvGatewayName;
    /**
     * Seconds left on the countdown, changed only by the posted Runnable on the main thread.
     */
    private int totalTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_networking);
        initUI();
    }

    private void initUI() {
        tvGatewayName = findViewById(R.id.tvGatewayName);
        btnNetworking = findViewById(R.id.btnGatewayNetworking);
        layoutChooseGateway = findViewById(R.id.layoutChooseGateway);

        layoutChooseGateway.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutChooseGateway:
                chooseGateway();
                break;
            case R.id.btnGatewayNetworking:
                if (choosedGateway == null)
                    ToastManager.showToast(R.string.not_choose_gateway);
                else
                    networking(choosedGateway);
                break;
        }
    }

    private void chooseGateway() {
        // A false return shows the empty-gateway toast. Otherwise the picked item reaches
        // onChooseGateway, cast to Gateway.
        if (!MAlertDialog.getChooseDialog(Gravity.TOP, 1, o -> onChooseGateway((Gateway) o))) {
            ToastManager.showToast(R.string.gateway_empty);
        }
    }

    private void onChooseGateway(Gateway o) {
        choosedGateway = o;
        tvGatewayName.setText(choosedGateway.getName());
        tvGatewayName.setTextColor(getResources().getColor(R.color.text_black));
    }

    private void networking(Gateway gateway) {
        // The countdown starts only when networking returns true. Either exception leaves sendFlag
        // false: an MqttException also shows a toast, while a JSONException is only logged.
        boolean sendFlag = false;
        try {
            sendFlag = MqttManager.networking(gateway, FamilyManager.getCurrentFamily().getId(), NETWORKING_DURATION);
        } catch (MqttException e) {
            e.printStackTrace();
            ToastManager.showToast(R.string.mqtt_exception);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (sendFlag) countDown();
    }

    /**
     * The first run is posted at once and drops 60 to 59, then each run reposts itself 1000 ms
     * later. The label reaches 0 after about 59 s, and the next run, seeing 0, restores the button
     * at about 60 s. The button stays disabled throughout so a second countdown cannot overlap.
     */
    private void countDown() {
        totalTime = NETWORKING_DURATION;
        if (handler == null) handler = new Handler();
        btnNetworking.setEnabled(false);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (totalTime > 0) {
                    totalTime--;
                    btnNetworking.setText(String.format(getString(R.string.networking_time), totalTime));
                    handler.postDelayed(this, 1000);
                } else {
                    btnNetworking.setEnabled(true);
                    btnNetworking.setText(R.string.start_gateway_networking);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Drops the pending Runnable so it cannot touch the button after the activity is gone.
        if (handler != null) handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
