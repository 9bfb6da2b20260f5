/*
 * Shows one IR remote and lets the user rename it, upgrade its firmware, or delete it. startIntent
 * passes the remote's uuid, and onCreate looks the remote up in IrRemoteManager. onCreate also
 * asks the server for the latest firmware version and change log, storing them in new_fw and log.
 * The upgrade click compares new_fw with the version the remote reports and, after confirmation,
 * sends the upgrade over MQTT. EventBus messages re-read the name after a rename and toast online
 * or offline changes.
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
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.IrRemoteFwVersion;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class IrRemoteDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView remote_name;

    private String remoteUuid;
    private IrRemote irRemote;
    /**
     * Latest firmware version from the server. It stays null until getIrRemoteFwVersion succeeds.
     */
    private String new_fw;
    /**
     * Change log from the same response, used as the upgrade dialog's message.
     */
    private String log;
    /**
     * Firmware file URL from the same response, sent with the upgrade command.
     */
    private String url;
    /**
     * Version the remote reported just before an upgrade command was sent. It is only written in
     * this class.
     */
    private String fw;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_ir_remote_detail);
        initView();
        getIntentData();
        initData();
        // Fetched on every creation so the upgrade check has a target version to compare against.
        getIrRemoteFwVersion();
    }

    public void initView() {
        remote_name = findViewById(R.id.remote_name);
    }

    public void initData() {
        // A null result keeps the name label from the layout.
        irRemote = IrRemoteManager.getIrRemote(remoteUuid);
        if (irRemote != null) {
            remote_name.setText(irRemote.getName());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        switch (event.getAction()) {
            case "IR_REMOTE_CHANGE":
                if (irRemote == null) {
                    break;
                }
                if (irRemote.isOnline()) {
                    ToastManager.showToast(R.string.remote_online);
                } else {
                    ToastManager.showToast(R.string.remote_offline);
                }
                break;
            // Posted by IrRemoteEditActivity after it renamed the cached remote, so re-reading it
            // here refreshes the label.
            case "RELOAD_REMOTE_NAME":
                initData();
                break;
            default:
                break;
        }
    }

    public void getIrRemoteFwVersion() {
        showLoading();
        // Failures keep BaseCallback's default handling and also hide the loading indicator.
        NetManager.getIrRemoteFwVersion(new BaseCallback<IrRemoteFwVersion>() {

            @Override
            public void onSuccess(IrRemoteFwVersion response) {
                hideLoading();
                new_fw = response.getVersion();
                log = response.getLog();
                url = response.getUrl();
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

    public void deleteRemote() {
        showLoading();
        // The server call identifies the remote by family id and remote id, while the local cache
        // is keyed by uuid.
        NetManager.deleteRemote(FamilyManager.getCurrentFamily().getId(), irRemote.getId(), new BaseCallback<BaseResult>() {

            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                // The cached entry is looked up again by uuid and removed from the list. The
                // screen then closes, and RELOAD_REMOTE_DELETE notifies other listeners.
                IrRemoteManager.getIrRemotes().remove(IrRemoteManager.getIrRemote(remoteUuid));
                finish();
                EventBus.getDefault().post(new EventMessage("RELOAD_REMOTE_DELETE"));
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

    public static void startIntent(Context context, String remoteUuid) {
        Intent intent = new Intent(context, IrRemoteDetailActivity.class);
        intent.putExtra("remoteUuid", remoteUuid);
        context.startActivity(intent);
    }

    public void getIntentData() {
        remoteUuid = getIntent().getStringExtra("remoteUuid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_name_cl:
                IrRemoteEditActivity.startIntent(this, remoteUuid);
                break;

            case R.id.remote_update_cl:
                if (irRemote == null) {
                    break;
                }
                // The upgrade goes ahead only if three checks pass in order: the remote is online,
                // it reports a version, and a newer one exists. Each failed check shows its own
                // toast.
                if (irRemote.isOnline()) {
                    if (irRemote.getVersion() == null) {
                        ToastManager.showToast(R.string.update_ir_err_tip);
                        return;
                    }
                    // The server version is passed first. A true result opens the upgrade dialog;
                    // false shows the "no update" toast.
                    boolean isUp = GatewayManager.compareVersions(new_fw, irRemote.getVersion());
                    if (isUp) {
                        MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                        builder.setTitle(R.string.update_ir_tip3);
                        builder.setMessage(log);
                        builder.setNegativeButton(R.string.cancel, null);
                        builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                            dialog.dismiss();
                            // Records the version in use before the upgrade command goes out.
                            fw = irRemote.getVersion();
                            try {
                                MqttManager.irRemoteUpgrade(irRemote, url);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        });
                        MAlertDialog alert = builder.create();
                        alert.setGravity(Gravity.BOTTOM);
                        alert.setWidthType(LinearLayout.LayoutParams.WRAP_CONTENT);
                        alert.show();
                    } else {
                        ToastManager.showToast(R.string.update_ir_err_tip2);
                    }
                } else {
                    ToastManager.showToast(R.string.ir_add_offline);
                }
                break;
            case R.id.remote_delete_cl:
                if (irRemote == null) {
                    break;
                }
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                builder.setTitle(R.string.ir_remote_detail_delete);
                // Deletion runs only from the positive button of this bottom, wrap-content dialog.
                builder.setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    deleteRemote();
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
