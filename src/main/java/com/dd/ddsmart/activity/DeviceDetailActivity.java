/*
 * Shows one gateway device's detail settings, looked up from the "mac" and "index" extras that
 * start() writes. It opens editors for name and room, and it opens key, lock-password, alert-user
 * and fingerprint screens depending on the device type. The edit screens are started for a result,
 * and onActivityResult copies the returned "name" extra into the matching label. Deleting is sent
 * over MQTT, and the screen closes only when a DEVICE_DELETE event reaches onEvent through the
 * EventBus registration made in onCreate.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.Subscribe;

public class DeviceDetailActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvName;
    private TextView tvRoom;
    private ConstraintLayout layoutName;
    private ConstraintLayout layoutRoom;
    private ConstraintLayout layoutKey;

    /**
     * Request codes that onActivityResult uses to tell whether a returned "name" is a device name
     * or a room name.
     */
    private final int REQUEST_EDIT_NAME = 1;
    private final int REQUEST_CHOOSE_ROOM = 2;
    /**
     * Set once by getIntentData; every later method dereferences it without a null check, so it
     * must be non-null after onCreate continues.
     */
    private BaseDevice device;
    private ConstraintLayout layoutPassword;
    private ConstraintLayout layoutAlert;
    private ConstraintLayout layoutFinger;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getIntentData();
        // finish() in getIntentData does not stop onCreate, so this early return keeps the layout
        // from inflating and keeps initUI from dereferencing a null device.
        if (device == null) {
            return;
        }
        setContentView(R.layout.activity_device_detail);
        setRegisterEventBus(true);
        initUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String mac = intent.getStringExtra("mac");
        int index = intent.getIntExtra("index", 0);
        // The lookup key is the gateway MAC plus the sub-device index, and the index defaults to 0
        // when the extra is absent.
        device = GatewayManager.getDevice(mac, index);
        if (device == null) {
            finish();
            return;
        }
        // For key devices the key-button state is requested from the gateway up front, and any
        // exception is printed and ignored so the screen still opens.
        if (DeviceManager.isKeyDevice(device.getType())) {
            try {
                MqttManager.getKeyButton(device.getGateway().getUuid());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initUI() {
        tvName = findViewById(R.id.tvName);
        tvRoom = findViewById(R.id.tvRoom);
        layoutName = findViewById(R.id.layoutName);
        layoutRoom = findViewById(R.id.layoutRoom);
        layoutKey = findViewById(R.id.layoutKey);
        layoutPassword = findViewById(R.id.layoutPassword);
        layoutAlert = findViewById(R.id.layoutAlert);
        layoutFinger = findViewById(R.id.layoutFinger);

        tvName.setText(device.getName());
        if (device.getRoom() != null) {
            tvRoom.setText(device.getRoom().getName());
        }

        layoutName.setOnClickListener(this);
        layoutRoom.setOnClickListener(this);
        layoutAlert.setOnClickListener(this);
        layoutFinger.setOnClickListener(this);

        // Lock devices show the alert, password and fingerprint rows. Key devices show the key row
        // and hide the room row, so the room chooser cannot be opened for them.
        if ("lock".equals(device.getType())) {
            layoutAlert.setVisibility(View.VISIBLE);
            layoutPassword.setVisibility(View.VISIBLE);
            layoutFinger.setVisibility(View.VISIBLE);
        } else if (DeviceManager.isKeyDevice(device.getType())) {
            layoutKey.setVisibility(View.VISIBLE);
            layoutRoom.setVisibility(View.GONE);
        }
        // These listeners are attached whatever the type, but the rows only receive taps when the
        // branch above made them visible.
        layoutKey.setOnClickListener(this);
        layoutPassword.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // btnDelete gets no listener in initUI, so this case runs only if the layout routes
            // the click here.
            case R.id.btnDelete:
                confirmDeleteDevice();
                break;
            case R.id.layoutName:
                EditDeviceActivity.start(this, device.getMac(), device.getDevIndex(), device.getName(), REQUEST_EDIT_NAME);
                break;
            case R.id.layoutRoom:
                // Passes the current room id so the chooser can mark it (0 without a room, which
                // the chooser closes on); the chosen room's name comes back as REQUEST_CHOOSE_ROOM.
                ChooseRoomActivity.start(this, device.getRoom() == null ? 0 : device.getRoom().getId(), device.getMac(), device.getDevIndex(), REQUEST_CHOOSE_ROOM);
                break;
            case R.id.layoutKey:
                SetKeyActivity.start(this, device.getMac());
                break;
            case R.id.layoutPassword:
                SetLockPasswordActivity.start(this, device.getMac(), device.getGateway().getUuid());
                break;
            case R.id.layoutAlert:
                AddAlertUserActivity.start(this, device.getMac(), device.getGateway().getUuid());
                break;
            case R.id.layoutFinger:
                FingerprintManageActivity.start(this, device.getMac());
                break;
                default:
        }
    }

    private void confirmDeleteDevice() {
        // Deletion needs the device's gateway online; if it is offline the user gets a toast and
        // no dialog appears.
        if (!device.getGateway().isOnline()) {
            ToastManager.showToast(R.string.gateway_offline);
            return;
        }
        new MAlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(R.string.delete_device_tips)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    try {
                        // The screen is not closed here; it closes when the DEVICE_DELETE event
                        // arrives in onEvent.
                        MqttManager.deleteDevice(device);
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastManager.showToast(R.string.mqtt_exception);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .setGravity(Gravity.BOTTOM)
                .setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so data is only read when the callee set
        // RESULT_OK, which EditDeviceActivity always pairs with an intent.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String name;
        switch (requestCode) {
            case REQUEST_EDIT_NAME:
                name = data.getStringExtra("name");
                tvName.setText(name);
                break;
            case REQUEST_CHOOSE_ROOM:
                name = data.getStringExtra("name");
                tvRoom.setText(name);
                break;
        }
    }

    /**
     * Starts the screen without expecting a result; the extras must match the keys getIntentData
     * reads.
     */
    public static void start(Context context, String mac, int index) {
        Intent intent = new Intent(context, DeviceDetailActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("index", index);
        context.startActivity(intent);
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        switch (message.getAction()){
            // Any DEVICE_DELETE event finishes the screen, because the message is not checked
            // against this device.
            case "DEVICE_DELETE":
                finish();
                break;
        }
    }
}
