/*
 * Renames one device and returns the new name to its caller. The device is identified by the "mac"
 * and "index" extras and prefilled with the "name" extra. The title bar's right button validates
 * the trimmed text, checks for a name clash in the device's room and then sends the rename to the
 * server through the device's gateway UUID. On success it updates the cached device, posts
 * DEVICE_NAME_CHANGE, sets RESULT_OK with the name and finishes.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class EditDeviceActivity extends BaseActivity implements View.OnClickListener {
    private EditText etName;
    private HorizontalTitleLayout titleLayout;
    private String mac;
    private String name;
    private int index;
    private ImageView ivDelete;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_device);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        mac = getIntent().getStringExtra("mac");
        name = getIntent().getStringExtra("name");
        if (TextUtils.isEmpty(mac)) {
            // finish() does not end onCreate, so initUI still runs after this; the index is read
            // either way.
            finish();
        }
        index = getIntent().getIntExtra("index", 0);
    }

    private void initUI() {
        etName = findViewById(R.id.etName);
        etName.setText(name);
        titleLayout = findViewById(R.id.titleLayout);
        ivDelete = findViewById(R.id.ivDelete);
        ivDelete.setOnClickListener(this);

        titleLayout.setRightOnclick(view -> {
            String name = etName.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.name_empty);
                return;
            }
            // The device is looked up again at save time. If it is gone, the tap does nothing,
            // with no toast.
            BaseDevice device = GatewayManager.getDevice(this.mac, index);
            if (device == null) {
                return;
            }
            // A name already used in the same room is refused. Devices with no room skip this
            // check.
            if (device.getRoom() != null && device.getRoom().findDev(name) != null) {
                ToastManager.showToast(R.string.device_same_name);
                return;
            }
            editName(name, device);
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:
                etName.setText("");
                break;
        }
    }

    private void editName(String name, BaseDevice device) {
        showLoading();
        NetManager.editDeviceName(device.getGateway().getUuid(), mac, index, name, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult) {
                hideLoading();
                // The local device and listeners are updated only after the server confirms, so a
                // failed call leaves the old name everywhere.
                device.setName(name);
                EventBus.getDefault().post(new EventMessage("DEVICE_NAME_CHANGE"));
                Intent intent = new Intent();
                intent.putExtra("name", name);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                super.onFailure(call, t);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }
        });
    }

    /**
     * The second argument is stored as "mac", the third as "index" and the fourth as "name".
     * DeviceDetailActivity passes the MAC, the device index and the current name, in that order.
     */
    public static void start(BaseActivity activity, String roomName, int roomId, String rname, int requestCode) {
        Intent intent = new Intent(activity, EditDeviceActivity.class);
        intent.putExtra("mac", roomName);
        intent.putExtra("index", roomId);
        intent.putExtra("name", rname);
        activity.startActivityForResult(intent, requestCode);
    }
}
