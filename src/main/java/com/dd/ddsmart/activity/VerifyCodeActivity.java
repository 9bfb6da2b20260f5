/*
 * Collects a phone number, requests an SMS code for it, reads four digits in separate boxes, and
 * checks them with the server before opening SetPassActivity. The type extra picks the title,
 * whether the privacy checkbox must be ticked, and which code request is sent; the WeChat type
 * also carries unionId and nickname. getVerifyCode stores the phone, swaps the input layout for
 * the code layout and starts a 60-second resend countdown. The code watcher then moves focus box
 * by box and submits once the fourth box is filled.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.widget.CodeEditText;
import com.dd.ddsmart.widget.VerticalTitleLayout;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 验证码界面，并在验证码界面做如下处理：
 * 忘记密码，绑定微信，直接注册，都需要进行验证码验证，因此使用该类集合处理
 * 具体分三步：
 * 第一步：获取验证码
 * 第二步：填写验证码并确认
 * 第三步：根据验证码界面类型进行判断处理
 */

public class VerifyCodeActivity extends BaseActivity implements View.OnClickListener {
    //访问类型 1、注册，2、“忘记密码”，3、绑定微信
    public static final int TYPE_REGISTER = 1;
    public static final int TYPE_FORGET_PASSWORD = 2;
    public static final int TYPE_REGISTER_BIND_WECHAT = 3;

    // 隐私政策
    private CheckBox cbPrivacyPolicy;
    private TextView tvPrivacyPolicy;

    //界面标题
    private VerticalTitleLayout titleLayout;
    //手机号
    private EditText etUsername;
    //重新获取验证码
    private TextView tvReSend;
    //获取验证码布局
    private ConstraintLayout layoutInput;
    //输入验证码框
    private ConstraintLayout layoutCode;
    // 隐私政策布局
    private ConstraintLayout layoutPrivacyPolicy;

    /**
     * Four single-character code boxes; etCodes holds them in order, so indexes 0 to 3 match what
     * focusEtCode expects.
     */
    private CodeEditText etCode1, etCode2, etCode3, etCode4;
    private CodeEditText[] etCodes;
    /**
     * Handler bound to the main looper and used only for the resend countdown; onDestroy clears
     * its pending runnables.
     */
    private Handler handler = new Handler();
    /**
     * Seconds left before the code can be resent; startCounting counts it down from 60.
     */
    private int restCount;
    /**
     * One of the TYPE_ constants, read from the "type" extra.
     */
    private int type;
    private String unionId;
    private String nickname;
    /**
     * Phone number the last code was requested for; checkVerifyCode uses it, and the resend link
     * does nothing while it is empty.
     */
    private String phone;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        // A missing extra defaults to 1, which is TYPE_REGISTER.
        type = getIntent().getIntExtra("type", 1);
        if (type == TYPE_REGISTER_BIND_WECHAT) {
            unionId = getIntent().getStringExtra("unionId");
            nickname = getIntent().getStringExtra("nickname");
        }
    }

    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);

        cbPrivacyPolicy = findViewById(R.id.cbPrivacyPolicy);
        tvPrivacyPolicy = findViewById(R.id.tvPrivacyPolicy);
        layoutPrivacyPolicy = findViewById(R.id.layoutPrivacyPolicy);
        tvPrivacyPolicy.setOnClickListener(this);

        etUsername = findViewById(R.id.etUsername);
        tvReSend = findViewById(R.id.reSend);
        tvReSend.setOnClickListener(this);

        layoutInput=findViewById(R.id.layoutInput);
        layoutCode=findViewById(R.id.layoutCode);

        etCode1 = findViewById(R.id.etCode1);
        etCode2 = findViewById(R.id.etCode2);
        etCode3 = findViewById(R.id.etCode3);
        etCode4 = findViewById(R.id.etCode4);
        etCodes = new CodeEditText[4];
        etCodes[0] = etCode1;
        etCodes[1] = etCode2;
        etCodes[2] = etCode3;
        etCodes[3] = etCode4;


        ImageView ivDelete = findViewById(R.id.ivDelete);
        etUsername.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = etUsername.getText().toString().trim();
                // The delete icon shows only while the trimmed number is non-empty.
                ivDelete.setVisibility(TextUtils.isEmpty(str) ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        View rootview = getWindow().getDecorView();
        TextWatcher codeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so deletions and the clearing
                // setText("") calls insert nothing and do not move focus or resubmit.
                if (count > 0) {
                    // Only the focused box can receive input, because focusEtCode leaves just one
                    // box focusable; typing in box 1 focuses index 1 (box 2), and so on.
                    switch (rootview.findFocus().getId()) {
                        case R.id.etCode1:
                            focusEtCode(1);
                            break;
                        case R.id.etCode2:
                            focusEtCode(2);
                            break;
                        case R.id.etCode3:
                            focusEtCode(3);
                            break;
                        case R.id.etCode4:
                            // Typing into the fourth box joins all four boxes into the code and
                            // sends it. The boxes are then emptied and focus returns to the first,
                            // so a rejected code can be entered again.
                            String code = etCode1.getText().toString().trim()
                                    + etCode2.getText().toString().trim()
                                    + etCode3.getText().toString().trim()
                                    + etCode4.getText().toString().trim();
                            checkVerifyCode(code);
                            clearCode();
                            break;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
        for (CodeEditText codeEditText : etCodes) codeEditText.addTextChangedListener(codeWatcher);

        // A delete key pressed in box 2, 3 or 4 clears the box before it and moves focus there;
        // box 1 has no case, so delete there does nothing.
        CodeEditText.OnDelKeyEventListener delKeyListener = new CodeEditText.OnDelKeyEventListener() {
            @Override
            public void onDeleteClick(View editText) {
                switch (editText.getId()) {
                    case R.id.etCode2:
                        etCode1.setText("");
                        focusEtCode(0);
                        break;
                    case R.id.etCode3:
                        etCode2.setText("");
                        focusEtCode(1);
                        break;
                    case R.id.etCode4:
                        etCode3.setText("");
                        focusEtCode(2);
                        break;
                }
            }
        };
        for (CodeEditText codeEditText : etCodes) codeEditText.setDelKeyEventListener(delKeyListener);
        // Starts in the first box and asks the input method to show the keyboard for it.
        focusEtCode(0);
        InputMethodManager imm = (InputMethodManager) etCode1.getContext().getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(etCode1, 0);
        // Register and WeChat-bind modes show the privacy-policy row and forgot-password mode
        // hides it; any other value keeps the layout defaults.
        switch (type) {
            //注册
            case TYPE_REGISTER:
                titleLayout.setTitleContent(R.string.register);
                layoutPrivacyPolicy.setVisibility(View.VISIBLE);
                break;
            //忘记密码
            case TYPE_FORGET_PASSWORD:
                titleLayout.setTitleContent(R.string.forget_password);
                layoutPrivacyPolicy.setVisibility(View.GONE);
                break;
            //注册绑定微信
            case TYPE_REGISTER_BIND_WECHAT:
                titleLayout.setTitleContent(R.string.register_bind);
                layoutPrivacyPolicy.setVisibility(View.VISIBLE);
                break;
        }
    }


    /**
     * Empties all four boxes and returns focus to the first; called after each submission.
     */
    private void clearCode() {
        for (CodeEditText codeEditText : etCodes) {
            codeEditText.setText("");
        }
        focusEtCode(0);
    }

    /**
     * Makes only the box at index focusable, so taps cannot skip ahead, and performClick runs its
     * click handling as if tapped. Valid indexes are 0 to 3; any other value leaves no box
     * focusable.
     */
    private void focusEtCode(int index) {
        for (int i = 0; i < etCodes.length; i++) {
            if (i == index) {
                etCodes[i].setFocusable(true);
                etCodes[i].setFocusableInTouchMode(true);
                etCodes[i].requestFocus();
                etCodes[i].performClick();
            } else {
                etCodes[i].setFocusable(false);
                etCodes[i].setFocusableInTouchMode(false);
            }
        }
    }

    private void checkVerifyCode(String verifyCode) {
        showLoading();
        // Sends the last requested phone with the four-digit code. On success the WeChat-bind type
        // passes unionId to SetPassActivity and the other types pass their type. The screen then
        // finishes, so back does not return here.
        NetManager.checkVerifyCode(phone, verifyCode, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult response) {
                hideLoading();
                if (type == TYPE_REGISTER_BIND_WECHAT) {
                    SetPassActivity.start(VerifyCodeActivity.this, phone, unionId);
                } else {
                    SetPassActivity.start(VerifyCodeActivity.this, phone, type);
                }
                finish();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // Failure only clears loading; the boxes were already emptied after submission, so
                // the user can type the code again.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ivDelete:
                etUsername.setText("");
                break;
            case R.id.btnGetVerifyCode:
                // An empty number is rejected with a toast; for the register and WeChat-bind types
                // the privacy checkbox must also be ticked before a code is requested.
                String str = etUsername.getText().toString().trim();
                if (TextUtils.isEmpty(str)) {
                    ToastManager.showToast(R.string.username_empty);
                    return;
                }
                if (type == TYPE_REGISTER_BIND_WECHAT || type == TYPE_REGISTER) {
                    if (!cbPrivacyPolicy.isChecked()) {
                        ToastManager.showToast(R.string.agree_privacy_policy_first);
                        return;
                    }
                }
                getVerifyCode(str);
                break;
            case R.id.reSend:
                // Resend reuses the stored phone, which stays empty until a first request is made.
                if (!TextUtils.isEmpty(phone))
                    getVerifyCode(phone);
                break;
            case R.id.tvPrivacyPolicy:
                checkPrivacyPolicy();
                break;
        }
    }

    private void getVerifyCode(String phone) {
        // Stores the number before the request, so resend and the code check use the same one.
        this.phone = phone;
        showLoading();
        // Register and WeChat bind share the registration-code request, while forgot password uses
        // its own; both success paths show the code boxes and start the countdown.
        switch (type) {
            case TYPE_REGISTER_BIND_WECHAT:
            case TYPE_REGISTER:
                NetManager.getRegVerifyCode(phone, new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        hideLoading();
                        hideInputShowCode();
                        startCounting();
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
                break;
            case TYPE_FORGET_PASSWORD:
                NetManager.getForgetPassVerifyCode(phone, new BaseCallback<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult response) {
                        hideLoading();
                        hideInputShowCode();
                        startCounting();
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
                break;
        }
    }
    private void hideInputShowCode(){
        layoutInput.setVisibility(View.GONE);
        layoutCode.setVisibility(View.VISIBLE);
    }

    /**
     * Disables resend, then updates the label once a second. The first run shows 59 at once and
     * each later run shows one less. A second after the run that shows 0, the next run finds
     * restCount 0, re-enables the link and drops the number, about 60 seconds after the start.
     */
    private void startCounting() {
        tvReSend.setEnabled(false);
        restCount = 60;
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (restCount > 0) {
                    tvReSend.setText(getString(R.string.resend_code) + "(" + --restCount + ")");
                    handler.postDelayed(this, 1000);
                } else {
                    tvReSend.setEnabled(true);
                    tvReSend.setText(getString(R.string.resend_code));
                }
            }
        };
        handler.post(runnable);
    }


    @Override
    protected void onDestroy() {
        // Removes the queued countdown runnable so it cannot touch views after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Starts the screen with a plain type; WeChat-bind mode is started by the overload below,
     * which also passes unionId and nickname.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Always sets TYPE_REGISTER_BIND_WECHAT, the only type for which getIntentData reads the two
     * strings back.
     */
    public static void start(Context context, String unionId, String nickname) {
        Intent intent = new Intent(context, VerifyCodeActivity.class);
        intent.putExtra("type", TYPE_REGISTER_BIND_WECHAT);
        intent.putExtra("unionId", unionId);
        intent.putExtra("nickname", nickname);
        context.startActivity(intent);
    }

    private void checkPrivacyPolicy() {
        startActivity(new Intent(this, PrivacyPolicyActivity.class));
    }
}
