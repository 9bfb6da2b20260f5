/*
 * Shows the admin actions for a doorbell passed in the intent under "doorbell". Taps on the title
 * and the two buttons go to onClick, which closes the screen or calls an argument-free presenter
 * method. The presenter reads the doorbell and the receiving user name back through the contract
 * view methods. A returned auth code replaces the request button on screen, and a successful bind
 * closes the activity.
 */
package com.lantatro.demo.function.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.DoorbellAuthCode;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.function.contract.AdminSetContract;
import com.lantatro.demo.function.presenter.AdminSetPresenter;

public class AdminSetActivity extends BaseActivity<AdminSetPresenter> implements AdminSetContract.View,
        View.OnClickListener {
    TextView tvTitle;
    EditText etReceiveUsername;
    Button btnGetAuthCode;
    TextView tvAuthCode;
    Button btn_add_user_bind;
    private Doorbell mDoorbell;

    @Override
    protected AdminSetPresenter createPresenter() {
        return new AdminSetPresenter();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_admin_set;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        etReceiveUsername = findViewById(R.id.et_receive_username);
        btnGetAuthCode = findViewById(R.id.btn_get_auth_code);
        tvAuthCode = findViewById(R.id.tv_auth_code);
        btn_add_user_bind = findViewById(R.id.btn_add_user_bind);
        // The title text serves as the back control, so all three views share one listener.
        tvTitle.setOnClickListener(this);
        btn_add_user_bind.setOnClickListener(this);
        btnGetAuthCode.setOnClickListener(this);
    }

    @Override
    protected void init() {
        // If the extra is missing, mDoorbell stays null and getDoorbell hands null to the
        // presenter.
        mDoorbell = (Doorbell) getIntent().getSerializableExtra("doorbell");
        // This uses tvTitle, so initView must already have bound it.
        tvTitle.setText(R.string.admin_set);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_title:
                finish();
                break;
            case R.id.btn_add_user_bind:
                // No arguments are passed here; the receiver name comes back through
                // getReceiveUserName.
                mPresenter.addUserDoorbellBind();
                break;
            case R.id.btn_get_auth_code:
                mPresenter.getDoorbellAuthCode();
                break;
            default:
        }
    }

    @Override
    public Doorbell getDoorbell() {
        return mDoorbell;
    }

    @Override
    public String getReceiveUserName() {
        String str = etReceiveUsername.getText().toString().trim();
        // Prefixes the trimmed input with "pl" unless it already starts with it, so "alice" and
        // "plalice" both become "plalice". An empty field stays empty.
        return str.isEmpty()||str.startsWith("pl")?str:("pl"+str);
    }

    @Override
    public void getDoorbellAuthCodeSuccess(DoorbellAuthCode authCode) {
        // After the first success the request button is gone, so this screen cannot request a
        // second code.
        btnGetAuthCode.setVisibility(View.GONE);
        tvAuthCode.setVisibility(View.VISIBLE);
        tvAuthCode.setText(authCode.getAuthorizationCode());
    }

    @Override
    public void addUserDoorbellBindSuccess() {
        // A successful bind ends the screen with no confirmation.
        finish();
    }
}
