/*
 * Shows one infrared device's name and room, and lets the user rename it, move it to another room,
 * or delete it. The device id arrives as a string extra set by startIntent. getIntentData reads
 * it, and initData parses it to look the device up in IrDeviceManager, so getIntentData must run
 * first. Clicks open the rename screen, the room chooser (which reports back through
 * onActivityResult), or a bottom confirmation dialog that leads to deleteIrDevice. EventBus
 * messages re-read the device after a rename and toast the online state of its remote.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class IrDeviceDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView ir_device_name;
    private TextView ir_device_room;

    private String irDeviceId;
    private IrDevice irDevice;
    /**
     * Request code passed to ChooseRoomActivity and matched again in onActivityResult to recognise
     * that screen's result.
     */
    private final int REQUEST_CHOOSE_ROOM = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks BaseActivity to enable EventBus for this activity, which the @Subscribe handler
        // below relies on.
        setRegisterEventBus(true);
        setContentView(R.layout.activity_ir_device_detail);
        initView();
        getIntentData();
        initData();
    }

    public void initView() {
        ir_device_name = findViewById(R.id.ir_device_name);
        ir_device_room = findViewById(R.id.ir_device_room);

    }

    public void initData() {
        // The id travels as a string and is parsed for the lookup, e.g. "12" becomes 12. If no
        // device matches, both labels keep their layout text.
        irDevice = IrDeviceManager.getIrDeviceById(Integer.parseInt(irDeviceId));
        if (irDevice != null) {
            ir_device_name.setText(irDevice.getName());
            ir_device_room.setText(irDevice.getRoom().getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        switch (event.getAction()) {
            // The toast reports the state of the remote this device belongs to, not of the device
            // itself.
            case "IR_REMOTE_CHANGE":
                if (irDevice == null) break;
                if (irDevice.getIrRemote().isOnline()) {
                    ToastManager.showToast(R.string.remote_online);
                } else {
                    ToastManager.showToast(R.string.remote_offline);
                }
                break;
            // Posted by IrRemoteEditActivity after a successful rename. Re-reading the cached
            // device from IrDeviceManager refreshes both name and room.
            case "RELOAD_IR_DEVICE_NAME":
                initData();
                break;

            default:
                break;
        }
    }

    public void deleteIrDevice() {
        showLoading();
        // The server needs both the device id and the uuid of the remote it is attached to.
        NetManager.deleteIrDevice(irDeviceId, irDevice.getIrRemote().getUuid(), new BaseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                // The local cache changes only after the server confirms. The screen then closes,
                // and RELOAD_IR_DELETE tells other listeners to refresh.
                IrDeviceManager.removeIrDeviceById(Integer.parseInt(irDeviceId));
                finish();
                EventBus.getDefault().post(new EventMessage("RELOAD_IR_DELETE"));

            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                super.onFailure(call, e);
                hideLoading();
            }
        });
    }

    public static void startIntent(Context context, String irDeviceId) {
        Intent intent = new Intent(context, IrDeviceDetailActivity.class);
        // "irDeviceId" is the same key getIntentData reads back.
        intent.putExtra("irDeviceId", irDeviceId);
        context.startActivity(intent);
    }

    public void getIntentData() {
        irDeviceId = getIntent().getStringExtra("irDeviceId");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled chooser leaves the room label as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHOOSE_ROOM:
                // Only the label is updated, from the chosen room's "name" extra. irDevice is not
                // changed here, so a later initData shows whatever IrDeviceManager holds at that
                // point.
                String name = data.getStringExtra("name");
                ir_device_room.setText(name);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ir_device_name_cl:
                IrRemoteEditActivity.startIrDeviceIntent(this, irDeviceId);
                break;
            case R.id.ir_device_move_cl:
                if (irDevice == null) break;
                ChooseRoomActivity.startIrDevice(this, irDevice.getRoom().getId(), irDeviceId, REQUEST_CHOOSE_ROOM);
                break;
            case R.id.ir_device_delete_cl:
                if (irDevice == null) break;
                // Deletion needs confirmation: only the positive button calls deleteIrDevice. The
                // dialog sits at the bottom at wrap-content width.
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                builder.setTitle(R.string.ir_remote_detail_delete);
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    deleteIrDevice();
                });
                builder.setNegativeButton(R.string.cancel, (dialog, which) -> dialog.dismiss());
                MAlertDialog alert = builder.create();
                alert.setGravity(Gravity.BOTTOM);
                alert.setWidthType(LinearLayout.LayoutParams.WRAP_CONTENT);
                alert.show();
                break;
        }
    }
}
