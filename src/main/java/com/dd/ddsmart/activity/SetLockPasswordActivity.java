/*
 * Sets a password on a lock device identified by the "mac" and "uuid" extras, guarded by a
 * verification code requested for the current user's username. The send-code button asks the
 * server for a code and then runs a 60-second countdown on a Handler. The title bar's right action
 * checks the inputs and verifies the code with the server. Only after that succeeds does it submit
 * the new lock password, then flag the cached lock device as having a password and close the
 * screen.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import retrofit2.Call;
import retrofit2.Response;

public class SetLockPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword;
    private Button btnSendCode;
    private EditText etCode, etConfirmPass;
    /**
     * Full countdown length, used to reset totalTime once a countdown ends.
     */
    private final int TOTAL_TIME = 60;
    /**
     * Seconds left in the current countdown. The countDown runnable decrements it and puts it back
     * to TOTAL_TIME when it reaches 0, so the next countdown starts full.
     */
    private int totalTime = 60;
    private Handler handler;
    private String mac;
    private String uuid;
    private HorizontalTitleLayout titleLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_lock_password);
        getIntentData();
        initUI();
    }

    /**
     * setPassword needs both extras, so the screen closes if either is missing or empty. finish()
     * only schedules closing, so onCreate still goes on to initUI.
     */
    private void getIntentData() {
        mac = getIntent().getStringExtra("mac");
        uuid = getIntent().getStringExtra("uuid");
        if (TextUtils.isEmpty(mac) || TextUtils.isEmpty(uuid)) {
            finish();
        }
    }

    private void initUI() {
        etPassword = findViewById(R.id.etPassword);
        etConfirmPass = findViewById(R.id.etConfirmPass);
        etCode = findViewById(R.id.etCode);
        btnSendCode = findViewById(R.id.btnSendCode);
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(v -> {
            final String password = etPassword.getText().toString().trim();
            String confirmPass = etConfirmPass.getText().toString().trim();
            // Checks run in order: both fields filled, length at least 6, fields equal, code
            // filled. The first failure shows its toast and stops, so "12345" typed twice fails
            // the length check before the match check.
            if (!TextUtils.isEmpty(password) && !TextUtils.isEmpty(confirmPass)) {
                if (password.length() < 6) {
                    ToastManager.showToast(R.string.set_lock_password_hint);
                } else if (!password.equals(confirmPass)) {
                    ToastManager.showToast(R.string.password_not_same);
                } else {
                    String code = etCode.getText().toString().trim();
                    if (TextUtils.isEmpty(code)) {
                        ToastManager.showToast(R.string.code_empty);
                    } else {
                        checkCode(code, password);
                    }
                }
            } else {
                ToastManager.showToast(R.string.password_empty);
            }
        });
    }

    /**
     * Step one of two: the code is checked against the current user's username, and setPassword is
     * reached only from onSuccess, so a wrong code never reaches the lock. Every outcome hides the
     * loading indicator before the base callback's own handling.
     */
    private void checkCode(String code, String pass) {
        showLoading();
        NetManager.checkVerifyCode(UserManager.getCurrentUser().getUsername(), code, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                // Loading is hidden here and shown again at once by setPassword, which starts the
                // second request.
                hideLoading();
                setPassword(pass);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                hideLoading();
                super.onFailure(call, e);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }

        });
    }

    /**
     * Step two: sends the new password for the device given by uuid and mac; on success it shows
     * the server's info text.
     */
    private void setPassword(String password) {
        showLoading();
        NetManager.editLockPassword(uuid, mac, password, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                ToastManager.showToast(result.getInfo());
                ((LockDevice) GatewayManager.getDevice(mac, 0)).setPass(true);
                finish();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                hideLoading();
                super.onFailure(call, e);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSendCode:
                sendCode();
                break;
        }
    }

    private void sendCode() {
        showLoading();
        NetManager.getLockVerifyCode(UserManager.getCurrentUser().getUsername(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult result) {
                hideLoading();
                countDown();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                hideLoading();
                super.onFailure(call, e);
            }
        });
    }

    /**
     * The button is disabled first so the user can't request another code and post a second
     * runnable, which would decrement totalTime twice a second. The first run is posted with no
     * delay, so the label shows 59 at once, then 58 and so on down to 1, a second apart. When the
     * decrement reaches 0, the counter resets to 60 and the button is enabled again.
     */
    private void countDown() {
        btnSendCode.setEnabled(false);
        if (handler == null) {
            handler = new Handler();
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                totalTime--;
                if (totalTime > 0) {
                    btnSendCode.setText(String.format(getString(R.string.resend_code_in_time), totalTime));
                    handler.postDelayed(this, 1000);
                } else {
                    totalTime = TOTAL_TIME;
                    btnSendCode.setEnabled(true);
                    btnSendCode.setText(R.string.send_code);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    /**
     * Entry point that packs the two extras getIntentData requires.
     */
    public static void start(Context context, String mac, String uuid) {
        Intent intent = new Intent(context, SetLockPasswordActivity.class);
        intent.putExtra("mac", mac);
        intent.putExtra("uuid", uuid);
        context.startActivity(intent);
    }
}
