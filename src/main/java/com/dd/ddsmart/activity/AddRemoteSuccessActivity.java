/*
 * After a remote has been provisioned, asks for a name and registers the remote with the server
 * under the current family and the MAC passed in. On success it posts RELOAD_REMOTE_DATA, which
 * also closes AddRemoteActivity, and then finishes. If the server reports failure but
 * IrRemoteManager already lists a remote with the same MAC, a success toast is shown instead of
 * the error.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.CustomEditText;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class AddRemoteSuccessActivity extends BaseActivity implements View.OnClickListener {

    private CustomEditText remote_name;
    /**
     * Replaced by the "mac" extra in getIntentData; getStringExtra gives null when the extra is
     * absent.
     */
    private String mac = "";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_remote_success);
        getIntentData();
        initView();
    }

    public void initView() {
        remote_name = (CustomEditText) findViewById(R.id.remote_name);
    }

    public static void startIntent(Context context, String mac) {
        Intent intent = new Intent(context, AddRemoteSuccessActivity.class);
        intent.putExtra("mac", mac);
        context.startActivity(intent);
    }

    public void getIntentData() {
        mac = getIntent().getStringExtra("mac");
    }


    public void addRemote(String mName) {
        showLoading();
        // Sends the current family id as a string, together with the entered name and the MAC.
        NetManager.addIrRemote("" + FamilyManager.getCurrentFamily().getId(), mName, mac, new BaseCallback<BaseResult>() {

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                ToastManager.showToast(R.string.operate_success);
                EventBus.getDefault().post(new EventMessage("RELOAD_REMOTE_DATA"));
                finish();
            }

            // Same as the other success path, but shows the server's message instead of the
            // generic success text.
            @Override
            public void onSuccess(BaseResult data, String msg) {
                hideLoading();
                ToastManager.showToast(msg);
                EventBus.getDefault().post(new EventMessage("RELOAD_REMOTE_DATA"));
                finish();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                // Set when any stored remote has this MAC. In that case the screen stays open and
                // only shows the success toast; otherwise the base class handles the failure.
                boolean saved = false;
                List<IrRemote> irRemotes = IrRemoteManager.getIrRemotes();
                for (IrRemote remote : irRemotes) {
                    if (remote.getMac().equals(mac)) {
                        saved = true;
                    }
                }
                if (saved) {
                    ToastManager.showToast(R.string.remote_add_connect_success);
                } else {
                    super.onFail(call, response);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.remote_save:
                // A trimmed empty name shows a toast and sends no request.
                String new_name = remote_name.getText().toString().trim();
                if (TextUtils.isEmpty(new_name)) {
                    ToastManager.showToast(R.string.remote_add_name_null);
                } else {
                    addRemote(new_name);
                }
                break;
        }
    }

}
