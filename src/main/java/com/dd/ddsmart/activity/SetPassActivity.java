/*
 * Last step of registration or password reset: the typed password is checked for 6 to 20
 * characters and sent as a registration or a reset, depending on the "type" extra. A TextWatcher
 * shows the show/hide and clear icons only while the field has text, and onClick handles those
 * icons and the done button. After a successful registration of type 1 or a reset of type 2, the
 * user goes to LoginActivity with the phone number; a type 3 registration stays on this screen.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;

import retrofit2.Call;
import retrofit2.Response;

public class SetPassActivity extends BaseActivity implements View.OnClickListener {

    private EditText etPassword;
    private ImageView ivHidePass;
    private ImageView ivDelete;
    /**
     * Records which input mode is active, so the eye icon can flip it.
     */
    private boolean passwordVisible = false;
    private String phone;
    /**
     * 1 and 3 register, 2 resets the password; it defaults to 1 when the extra is absent.
     */
    private int type;
    private String unionId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pass);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        type = getIntent().getIntExtra("type", 1);
        phone = getIntent().getStringExtra("phone");
        if (type == 3) {
            unionId = getIntent().getStringExtra("unionId");
        }
    }

    private void initUI() {
        etPassword = findViewById(R.id.etPassword);
        ivHidePass = findViewById(R.id.ivHidePass);
        ivDelete = findViewById(R.id.ivDelete);
        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Trimmed, so a field holding only spaces counts as empty and hides both icons.
                String password = etPassword.getText().toString().trim();
                ivHidePass.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
                ivDelete.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ivHidePass:
                setPasswordVisible(!passwordVisible);
                break;
            case R.id.ivDelete:
                etPassword.setText("");
                break;
            case R.id.btnDone:
                // Trimmed before checking, so "  abc  " counts as 3 characters and gets the range
                // toast; an empty field gets its own message.
                String password = etPassword.getText().toString().trim();
                if (TextUtils.isEmpty(password)) {
                    ToastManager.showToast(R.string.password_empty);
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastManager.showToast(R.string.password_tips);
                } else {
                    setPassword(password);
                }
                break;
        }

    }

    /**
     * Both the masked and the visible type combine TYPE_CLASS_TEXT with their password variation;
     * the icon image follows the same flag.
     */
    public void setPasswordVisible(boolean b) {
        passwordVisible = b;
        ivHidePass.setImageResource(b ? R.mipmap.btn_pass_show : R.mipmap.btn_pass_hide);
        etPassword.setInputType(b ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT
                : InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
    }

    /**
     * The loading indicator is shown once here and hidden in each callback. A type outside 1 to 3
     * matches no case and sends nothing.
     */
    private void setPassword(String password) {
        showLoading();
        switch (type) {
            case 1:
            case 3:
                NetManager.register(phone, password, new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        // For type 3, a successful registration only hides the loading indicator;
                        // no navigation or finish happens here.
                        if (type != 3)
                            onSetComplete();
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
                break;
            case 2:
                NetManager.resetPassword(phone, password, new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        hideLoading();
                        onSetComplete();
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
                break;
        }
    }

    /**
     * Finishes after starting LoginActivity, so going back doesn't return to this screen.
     */
    private void onSetComplete() {
        ToastManager.showToast(R.string.login_plz);
        toLoginActivity();
        finish();
    }

    /**
     * Passes the phone number to LoginActivity under "phone".
     */
    private void toLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("phone", phone);
        startActivity(intent);
    }


    /**
     * The caller picks the type: 1 registers and 2 resets.
     */
    public static void start(Context context, String phone, int type) {
        Intent intent = new Intent(context, SetPassActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

    /**
     * Always uses type 3 and also stores unionId.
     */
    public static void start(Context context, String phone, String unionId) {
        Intent intent = new Intent(context, SetPassActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("unionId", unionId);
        intent.putExtra("phone", phone);
        context.startActivity(intent);
    }

}
