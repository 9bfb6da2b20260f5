/*
 * Changes the signed-in user's password. onClick validates the three fields, and editPassword
 * sends the current username with the old and new passwords through NetManager. A successful
 * change shows the server's message, closes every activity through ActivityManager and opens the
 * login screen.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;

import retrofit2.Call;
import retrofit2.Response;

public class EditPasswordActivity extends BaseActivity implements View.OnClickListener {

    private EditText etOldPass;
    private EditText etNewPass;
    private EditText etConfirmPass;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        initUI();
    }

    private void initUI() {
        etOldPass = findViewById(R.id.etOldPass);
        etNewPass = findViewById(R.id.etNewPass);
        etConfirmPass = findViewById(R.id.etConfirmPass);
    }

    @Override
    public void onClick(View v) {
        // Only btnConfirm is handled; clicks from any other view id do nothing.
        switch (v.getId()) {
            case R.id.btnConfirm:
                // All three inputs are trimmed, so leading and trailing spaces never count toward
                // a password or its length.
                String oldPass = etOldPass.getText().toString().trim();
                String newPass = etNewPass.getText().toString().trim();
                String confirmPass = etConfirmPass.getText().toString().trim();
                // The checks run in order and stop at the first failure: empty fields first, then
                // the new password's length, then whether it matches the confirmation.
                if (TextUtils.isEmpty(oldPass) || TextUtils.isEmpty(newPass) || TextUtils.isEmpty(confirmPass)) {
                    ToastManager.showToast(R.string.password_empty);
                    return;
                }
                // The allowed length is 6 to 20 characters inclusive, measured after trimming and
                // applied to the new password only. For example, "12345" (5 characters) is
                // rejected and "123456" (6) passes.
                if (newPass.length() < 6 || newPass.length() > 20) {
                    ToastManager.showToast(R.string.password_tips);
                    return;
                }
                // The comparison is exact and case-sensitive, on the trimmed strings.
                if (!newPass.equals(confirmPass)) {
                    ToastManager.showToast(R.string.password_not_same);
                    return;
                }
                editPassword(oldPass, newPass);
                break;
        }
    }

    private void editPassword(String oldPassword, String password) {
        showLoading();
        // The username is taken from UserManager's current user rather than from the form.
        NetManager.editPassword(UserManager.getCurrentUser().getUsername(),
                oldPassword, password, new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult baseResult) {
                        hideLoading();
                        // The toast text is the info message carried in the server's result.
                        ToastManager.showToast(baseResult.getInfo());

                        //修改密码成功，退出登录，需要重新登录
                        ActivityManager.finishAllActivity();
                        startActivity(LoginActivity.class);
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        // Both failure paths call hideLoading before delegating to the base
                        // callback, so the indicator never stays up after a rejected or failed
                        // request.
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
}
