/*
 * One rename screen serves both an IR remote and an IR device, chosen by which intent extra is
 * present: startIntent sets "remoteUuid" and startIrDeviceIntent sets "irDeviceId". onCreate
 * resolves the matching object from its manager. It then fills the text field with the current
 * name and makes the title bar's right action validate and submit the new one. On success the
 * cached object is renamed in place, and an EventBus message tells the matching detail screen to
 * reload.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.CustomEditText;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Response;

public class IrRemoteEditActivity extends BaseActivity implements View.OnClickListener {
    private CustomEditText camera_edit_name_edt;
    private ConstraintLayout camera_edit_clear_iv;
    private HorizontalTitleLayout titleLayout;

    /**
     * Only one of these two extras is expected. irRemote == null is the test used later to choose
     * the device path.
     */
    private String remoteUuid;
    private String irDeviceId;
    private IrRemote irRemote;
    private IrDevice irDevice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remote_edit);
        getIntentData();
        // Device mode. If the id matches no device, onCreate returns before views and listeners
        // are set up.
        if (remoteUuid == null && irDeviceId != null) {
            irDevice = IrDeviceManager.getIrDeviceById(Integer.parseInt(irDeviceId));
            if (irDevice == null) {
                return;
            }
        }
        // Remote mode, with the same early return when the uuid is unknown.
        if (remoteUuid != null && irDeviceId == null) {
            irRemote = IrRemoteManager.getIrRemote(remoteUuid);
            if (irRemote == null) {
                return;
            }
        }
        initView();
        initListener();
    }

    public void initView() {
        camera_edit_name_edt = findViewById(R.id.camera_edit_name_edt);
        camera_edit_clear_iv = findViewById(R.id.camera_edit_clear_iv);
        titleLayout = findViewById(R.id.titleLayout);
        // Prefilling the current name lets the submit action detect unchanged input.
        camera_edit_name_edt.setText(irRemote == null ? irDevice.getName() : irRemote.getName());
    }

    public void initListener() {
        camera_edit_clear_iv.setOnClickListener(this);
        titleLayout.setRightOnclick(view -> {
            // The input is trimmed before comparing, so "Lamp " against an old name of "Lamp"
            // counts as unchanged: the screen just closes and no request is sent.
            String name = camera_edit_name_edt.getText().toString().trim();
            String oldName = irRemote == null ? irDevice.getName() : irRemote.getName();
            if (name.equals(oldName)) {
                finish();
                return;
            }
            // The empty check comes after the unchanged check, so an empty current name also just
            // closes the screen.
            if (TextUtils.isEmpty(name)) {
                ToastManager.showToast(R.string.member_edit_name_hint);
                return;
            }
            if (irRemote != null) {
                // For remotes, true means the name is already taken, so the submit stops with a
                // toast.
                boolean isValid = IrRemoteManager.isRemoteSameName(name);
                if (isValid) {
                    ToastManager.showToast(R.string.remote_add_same_name);
                    return;
                }
                editRemoteName(irRemote.getId(), name);
            } else {
                // For devices the sense is the reverse: irDeviceNameValid must return true for the
                // rename to go ahead.
                boolean isValid = RoomManager.irDeviceNameValid(name);
                if (!isValid) {
                    ToastManager.showToast(R.string.ir_add_same_name);
                    return;
                }
                editIrDeviceName(irDevice.getId(), name);
            }
        });
        camera_edit_name_edt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button is shown only while the trimmed text is non-empty, so input
                // made only of spaces hides it.
                String name = camera_edit_name_edt.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    camera_edit_clear_iv.setVisibility(View.GONE);
                } else {
                    camera_edit_clear_iv.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    public static void startIntent(Context context, String remoteUuid) {
        Intent intent = new Intent(context, IrRemoteEditActivity.class);
        intent.putExtra("remoteUuid", remoteUuid);
        context.startActivity(intent);
    }

    public static void startIrDeviceIntent(Context context, String irDeviceId) {
        Intent intent = new Intent(context, IrRemoteEditActivity.class);
        intent.putExtra("irDeviceId", irDeviceId);
        context.startActivity(intent);
    }

    public void getIntentData() {
        remoteUuid = getIntent().getStringExtra("remoteUuid");
        irDeviceId = getIntent().getStringExtra("irDeviceId");

    }

    public void editRemoteName(String remoteId, String name) {
        showLoading();
        NetManager.editRemoteName(remoteId, name, new BaseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult response) {
                // The server's info text becomes the toast. The cached remote is renamed only
                // after the server accepts the change.
                finish();
                hideLoading();
                ToastManager.showToast(response.getInfo());
                irRemote.setName(name);
                // IrRemoteDetailActivity handles this message by re-reading the now renamed
                // remote.
                EventBus.getDefault().post(new EventMessage("RELOAD_REMOTE_NAME"));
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

    public void editIrDeviceName(int irDeviceId, String name) {
        showLoading();
        NetManager.editIrDeviceName(irDeviceId, name, new BaseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult response) {
                finish();
                hideLoading();
                ToastManager.showToast(response.getInfo());
                irDevice.setName(name);
                // IrDeviceDetailActivity handles this message by re-reading the device from
                // IrDeviceManager.
                EventBus.getDefault().post(new EventMessage("RELOAD_IR_DEVICE_NAME"));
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

    @Override
    public void onClick(View v) {
        // Only the clear button is wired to this listener. Emptying the field also makes the text
        // watcher hide the button.
        if (v.getId() == R.id.camera_edit_clear_iv) {
            camera_edit_name_edt.setText("");
        }
    }
}
