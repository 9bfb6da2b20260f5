/*
 * Shows one gateway's details and lets the user refresh, upgrade, rename, remove or delete it. The
 * gateway is looked up from the "uuid" intent extra. The Gateway object from GatewayManager is
 * read for every label, and onEvent reads it again when a status message arrives. Server calls go
 * through NetManager, and each callback pairs showLoading with hideLoading on success, failure and
 * error. Device commands go through MqttManager, whose exceptions are logged and swallowed. Users
 * who are not the family master get a view with no name-row listener and with the upgrade row and
 * both gateway buttons hidden.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.GatewayProgram;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class GatewayDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the name editor, matched in onActivityResult.
     */
    private final int REQUEST_EDIT_NAME = 1;
    /**
     * Non-null past the check in onCreate. onEvent reads its online state and version again, so
     * the labels only change if this object's fields change.
     */
    private Gateway gateway;
    private ConstraintLayout layoutName, layoutRefresh, layoutRestart, layoutUpgrade;
    private Button btnRemoveGateway, btnDeleteGateway;
    private TextView tvName, tvGatewayName, tvUuid, tvNet, tvVersion, tvNet2, tvEnable, tvMAC;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gateway_detail);
        // Turns on event bus delivery so onEvent below receives gateway status and delete
        // messages.
        setRegisterEventBus(true);
        getIntentData();
        // the activity is already finishing when the gateway is unknown
        if (gateway == null) return;
        initUI();
    }

    /**
     * A missing or unknown uuid leaves gateway null and calls finish(). finish() does not stop
     * onCreate, so the caller must still return before initUI dereferences the gateway.
     */
    private void getIntentData() {
        String gatewayUuid = getIntent().getStringExtra("uuid");
        gateway = GatewayManager.getGateway(gatewayUuid);
        if (gateway == null) {
            finish();
        }
    }

    private void initUI() {
        layoutName = findViewById(R.id.layoutName);
        btnRemoveGateway = findViewById(R.id.btnRemoveGateway);
        btnDeleteGateway = findViewById(R.id.btnDeleteGateway);
        tvName = findViewById(R.id.tvName);
        tvGatewayName = findViewById(R.id.tvGatewayName);
        tvUuid = findViewById(R.id.tvGatewayUuid);
        tvNet = findViewById(R.id.tvGatewayNet);
        tvNet2 = findViewById(R.id.tvGatewayNet2);
        tvMAC = findViewById(R.id.tvMAC);

        layoutRefresh = findViewById(R.id.layoutRefresh);
        layoutRefresh.setOnClickListener(this);
        layoutRestart = findViewById(R.id.layoutRestart);
        layoutRestart.setOnClickListener(this);
        layoutUpgrade = findViewById(R.id.layoutUpgrade);
        layoutUpgrade.setOnClickListener(this);
        tvVersion = findViewById(R.id.tvVersion);
        tvEnable = findViewById(R.id.tvEnable);

        // Labels come from the held gateway. The two online labels go through setOnline, which
        // onEvent also calls.
        tvGatewayName.setText(gateway.getName());
        tvUuid.setText(gateway.getUuid());
        setOnline();
        tvMAC.setText(gateway.getMac());
        tvVersion.setText(gateway.getSoftwareVer());
        tvEnable.setText(gateway.isEnable() ? R.string.enable : R.string.disable);

        // Only the master can rename. Everyone else loses the name row's drawables and every
        // action except refresh and restart.
        if (FamilyManager.isMaster()) {
            layoutName.setOnClickListener(this);
        } else {
            tvName.setCompoundDrawables(null, null, null, null);
            layoutUpgrade.setVisibility(View.GONE);
            btnDeleteGateway.setVisibility(View.GONE);
            btnRemoveGateway.setVisibility(View.GONE);
        }
    }

    /**
     * Only the value 1 counts as online; 0 or any other value shows offline. Both network labels
     * always show the same state.
     */
    private void setOnline() {
        int online = gateway.getOnline();
        tvNet.setText(online == 1 ? R.string.online : R.string.offline);
        tvNet2.setText(online == 1 ? R.string.online : R.string.offline);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutName: {
                // The current id and name go to the editor. The edited name comes back through
                // REQUEST_EDIT_NAME.
                Intent intent = new Intent(this, EditGatewayActivity.class);
                intent.putExtra("id", gateway.getId());
                intent.putExtra("name", gateway.getName());
                startActivityForResult(intent, REQUEST_EDIT_NAME);
            }
            break;
            case R.id.layoutRefresh:
                // Asks the gateway for its info over MQTT. A send failure is only logged, so the
                // user sees nothing.
                try {
                    MqttManager.getGatewayInfo(gateway.getUuid());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.layoutRestart:
                // Offline here means getOnline() is exactly 0.
                if (gateway.getOnline() == 0) {
                    ToastManager.showToast(R.string.gateway_offline);
                    return;
                }
                break;
            case R.id.layoutUpgrade:
                // The upgrade is sent to the device over MQTT, so an offline gateway is stopped
                // before the server is even asked for a program.
                if (gateway.getOnline() == 0) {
                    ToastManager.showToast(R.string.gateway_offline);
                    return;
                }
                getGatewayProgram();
                break;
            case R.id.btnRemoveGateway:
                confirmRemoveGateway();
                break;
            case R.id.btnDeleteGateway:
                confirmDeleteGateway();
                break;
        }
    }

    /**
     * An offline gateway is deleted through the server directly. An online one gets an MQTT delete
     * command and falls back to the server call if sending throws. On the MQTT path nothing here
     * closes the screen; a later GATEWAY_DELETE message handled in onEvent does.
     */
    private void confirmDeleteGateway() {
        new MAlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(R.string.delete_gateway_tips)
                .setCountPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    if (gateway.getOnline() == 0)
                        deleteGateway(gateway.getUuid());
                    else
                        try {
                            MqttManager.deleteGateway(gateway.getUuid());
                        } catch (Exception e) {
                            e.printStackTrace();
                            deleteGateway(gateway.getUuid());
                        }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT).show();
    }

    /**
     * On success this shows a toast, finishes, and posts RELOAD_FAMILY_DATA. finish() only
     * schedules closing, so the post after it still runs. On either failure path, super handles
     * the error before the loading indicator is hidden.
     */
    private void deleteGateway(String uuid) {
        showLoading();
        NetManager.deleteGateway(uuid, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastManager.showToast(R.string.gateway_delete_done);
                finish();
                EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    /**
     * The removal only runs once the user confirms in the bottom dialog; cancel just closes it.
     */
    private void confirmRemoveGateway() {
        new MAlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(R.string.remove_gateway_tips)
                .setCountPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    removeGateway();
                })
                .setNegativeButton(R.string.cancel, null)
                .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT).show();
    }

    /**
     * Unbinds the gateway from the current family on the server, so
     * FamilyManager.getCurrentFamily() must be non-null here.
     */
    private void removeGateway() {
        showLoading();
        NetManager.removeGateway(gateway.getUuid(), FamilyManager.getCurrentFamily().getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                try {
                    // After the server succeeds, an MQTT scanLAN is sent for this gateway. If it
                    // throws, the error is only logged and the reload and close still happen.
                    MqttManager.scanLAN(gateway.getUuid(), 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                EventBus.getDefault().post(new EventMessage("RELOAD_FAMILY_DATA"));
                finish();
            }

            @Override
            public void onFail(Call call, Response response) {
                hideLoading();
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                super.onFailure(call, t);
            }
        });
    }

    /**
     * While the gateway reports an upgrade in progress, this returns before any loading or
     * request, so repeated taps start nothing.
     */
    private void getGatewayProgram() {
        if (gateway.isUpdating()) return;

        showLoading();
        NetManager.getGatewayProgram(new BaseCallback<GatewayProgram>() {
            @Override
            public void onSuccess(GatewayProgram program) {
                hideLoading();
                // An empty or null URL means no package is offered; the screen stays silent, with
                // the loader already hidden.
                if (TextUtils.isEmpty(program.getUrl())) return;
                // The offered version is checked against the installed one. A true result opens
                // the upgrade dialog showing the new version; false shows the already-latest
                // toast.
                if (GatewayManager.compareVersions(program.getVersion(), gateway.getSoftwareVer())) {
                    new MAlertDialog.Builder(GatewayDetailActivity.this)
                            .setTitle(R.string.remind_msg)
                            .setMessage(String.format(getString(R.string.gateway_new_version), program.getVersion()))
                            .setPositiveButton(R.string.confirm, (dialog, which) -> {
                                dialog.dismiss();
                                try {
                                    // The device receives the package URL and MD5 over MQTT. A
                                    // send failure is logged only.
                                    MqttManager.upgradeGateway(gateway.getUuid(), program.getUrl(), program.getMd5());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT).show();
                } else
                    ToastManager.showToast(R.string.gateway_lastest_version);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                super.onFailure(call, t);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled edits are ignored. On RESULT_OK, data is expected to carry "name".
        if (Activity.RESULT_OK != resultCode) return;
        switch (requestCode) {
            case REQUEST_EDIT_NAME: {
                String name = data.getStringExtra("name");
                // The name is written into the gateway object as well as the label, so the next
                // edit opens with the new name.
                gateway.setName(name);
                tvGatewayName.setText(name);
            }
            break;
        }
    }

    /**
     * Runs on the main thread, so views can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message) {
        switch (message.getAction()) {
            case "GATEWAY_STATUS_CHANGE":
                // The "" default means a message without a uuid never matches. Messages for other
                // gateways are ignored.
                if (message.getString("uuid", "").equals(gateway.getUuid())) {
                    setOnline();
                    tvVersion.setText(gateway.getSoftwareVer());
                    // The toast only appears when the gateway is now online. Going offline only
                    // updates the labels.
                    if (gateway.getOnline() == 1) ToastManager.showToast(R.string.gateway_online);
                }
                break;
            // Closes on any GATEWAY_DELETE message; no uuid is checked.
            case "GATEWAY_DELETE":
                finish();
                break;
        }
    }
}
