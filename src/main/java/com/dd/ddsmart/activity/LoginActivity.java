/*
 * Signs a user in. The form is pre-filled from SPManager and optional intent extras, and text
 * watchers toggle the clear and show-password icons. The login click checks the input and the
 * privacy checkbox before calling NetManager.login with a device unique id. On success,
 * loginSuccess stores the user, registers a push alias on a background thread, saves the
 * credentials, cookies and agreement flag to SPManager for the next launch, and replaces this
 * screen with MainActivity. Register and forgot-password both open VerifyCodeActivity, with modes
 * 1 and 2.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.UniqueUtil;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.MAlertDialog;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etUsername;
    private EditText etPassword;
    private ImageView ivHidePass;
    private ImageView ivDelete;
    private Button btnLogin;
    private Button btnRegister;
    private Button btnForgetPass;
    private TextView tvPrivacyPolicy;
    private CheckBox cbPrivacyPolicy;

    /**
     * Tracks whether the password is currently shown so the toggle can flip it; it starts hidden.
     */
    private boolean passwordVisible = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // initUI must run first because getIntentData writes into the views it looks up. Listeners
        // are added last, so text set by these two calls does not fire the watchers, which is why
        // the delete icon is shown by hand when text is pre-filled.
        initUI();
        getIntentData();
        initListener();
    }

    /**
     * 获取界面元素
     */
    private void initUI() {
        etUsername = findViewById(R.id.etUsername);
        etPassword = findViewById(R.id.etPassword);
        ivHidePass = findViewById(R.id.ivHidePass);
        ivDelete = findViewById(R.id.ivDelete);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        btnForgetPass = findViewById(R.id.btnForgetPass);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        tvPrivacyPolicy.setOnClickListener(this);
        cbPrivacyPolicy = findViewById(R.id.cbPrivacyPolicy);

        etUsername.setText(SPManager.getUsername());
        // The clear icon appears only when a saved username exists; the watcher takes over once
        // the user edits the field.
        if (!TextUtils.isEmpty(SPManager.getUsername())){
            ivDelete.setVisibility(View.VISIBLE);
        }
        etPassword.setText(SPManager.getPassword());
        // The box is checked only when the stored flag is 1. loginSuccess writes that flag, so
        // users who have logged in before need not tick the box again.
        if (SPManager.getAgreeCheck() == 1){
            cbPrivacyPolicy.setChecked(true);
        }else {
            cbPrivacyPolicy.setChecked(false);
        }
    }

    private void getIntentData() {
        if (getIntent() != null) {
            Intent intent = getIntent();
            // A "phone" extra overrides the saved username, puts the cursor after it and asks for
            // the keyboard on the password field.
            if (intent.hasExtra("phone")) {
                String phone = intent.getStringExtra("phone");
                etUsername.setText(phone);
                etUsername.setSelection(phone.length());
                ivDelete.setVisibility(View.VISIBLE);
                InputMethodManager imm = (InputMethodManager) etPassword.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etPassword, 0);
            }
            // An "ip" extra reports that the account was signed in elsewhere and shows that
            // address in parentheses inside the message.
            if (intent.hasExtra("ip")) {
                String ip = intent.getStringExtra("ip");
                MAlertDialog.baseShowMessageDialog(R.string.duplicate_login,
                        getString(R.string.account_login_by_other_device) + "(" + ip + ")", this);
            }
        }
    }

    /**
     * 设置界面元素监听
     */
    public void initListener() {

        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Visibility depends on the trimmed text, so a username made only of spaces hides
                // the clear icon.
                String username = etUsername.getText().toString().trim();
                ivDelete.setVisibility(TextUtils.isEmpty(username) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        etPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same rule applies to the show-password icon: it is hidden while the trimmed
                // password is empty.
                String password = etPassword.getText().toString().trim();
                ivHidePass.setVisibility(TextUtils.isEmpty(password) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * 设置密码可见性
     * @param visible 是否可见
     */
    public void setPasswordVisible(boolean visible) {
        passwordVisible = visible;
        ivHidePass.setImageResource(visible ? R.mipmap.btn_pass_show : R.mipmap.btn_pass_hide);
        // Visible mode uses the visible-password variation so characters show as plain text; the
        // other branch masks them.
        etPassword.setInputType(visible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD | InputType.TYPE_CLASS_TEXT :
                InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:             //删除用户名
                etUsername.setText("");
                break;
            case R.id.ivHidePass:           //隐藏/显示密码
                setPasswordVisible(!passwordVisible);
                break;
            case R.id.btnLogin:             //登录
                String username = etUsername.getText().toString().trim();
                String password = etPassword.getText().toString().trim();
                // Checks run in order: empty fields, then length, then privacy consent. Length
                // counts trimmed characters and must be 6 to 20, so "12345" shows the password
                // tips toast while "123456" passes.
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    ToastManager.showToast(R.string.username_password_empty);
                    return;
                } else if (password.length() < 6 || password.length() > 20) {
                    ToastManager.showToast(R.string.password_tips);
                    return;
                }
                if (!cbPrivacyPolicy.isChecked()){
                    ToastManager.showToast(R.string.agree_privacy_policy_first);
                    return;
                }
                login(username, password);
                break;
            case R.id.btnRegister:          //注册
                VerifyCodeActivity.start(this, 1);
                break;
            case R.id.btnForgetPass:        //忘记密码
                VerifyCodeActivity.start(this, 2);
                break;
            case R.id.tvPrivacyPolicy:       //隐私政策
                checkPrivacyPolicy();
                break;
        }
    }

    /**
     * 点击隐私政策
     */
    private void checkPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }

    /**
     * 登录
     *
     * @param username 用户名
     * @param password 密码
     */
    private void login(String username, String password) {
        // The loading indicator is hidden in each of the three callback outcomes, so every way the
        // request can end clears it.
        showLoading();
        NetManager.login(username, password,UniqueUtil.getUniqueId(this), new BaseCallback<User>() {
            @Override
            public void onSuccess(User user) {
                hideLoading();
                loginSuccess(user, password);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * 登录成功后的处理
     *
     * @param user     数据
     * @param password 密码
     */
    private void loginSuccess(User user, String password) {
        // The user is made current before MainActivity starts, so the next screen can read it.
        UserManager.setCurrentUser(user);
        // Push registration runs on its own thread so the activity can move on without waiting for
        // it.
        new Thread(() -> {
            //极光推送
            JPushInterface.resumePush(getApplicationContext());
            // The alias is the uid plus a language suffix: "_zh" for Chinese, "_jp" for Japanese
            // and "_en" otherwise, so uid 42 under Chinese gives "42_zh".
            if (Utils.isLanguageCH()) {
                JPushInterface.setAlias(getApplicationContext(), user.getUid(), user.getUid() + "_zh");
            } else if (Utils.isLanguageJA()) {
                JPushInterface.setAlias(getApplicationContext(), user.getUid(), user.getUid() + "_jp");
            } else {
                JPushInterface.setAlias(getApplicationContext(), user.getUid(), user.getUid() + "_en");
            }

        }).start();
        // The saved username is the one in the returned user object, while the saved password is
        // the typed value, since only that is known here.
        SPManager.setUsername(user.getUsername());
        SPManager.setPassword(password);
        SPManager.setLastCookies(user.getCookies());
        SPManager.setAgreeCheck(1);

        // Finishing after starting MainActivity removes the login screen from the back stack.
        startActivity(MainActivity.class);
        finish();
    }
}
