/*
 * Screen with one serial-number field: its add button asks the presenter to bind, and on success
 * it posts an add-doorbell event carrying the entered number as "from_account" and closes; back
 * just closes it.
 */
package com.lantatro.demo.function.ui;

import android.view.View;
import android.widget.EditText;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.bus.nim.NIMFriendAction;
import com.lantatro.demo.function.contract.AddDoorbellContract;
import com.lantatro.demo.function.presenter.AddDoorbellPresenter;

import org.greenrobot.eventbus.EventBus;

/**
 * Binds a doorbell to the user by the serial number on it; the doorbell home then lists it.
 */
public class AddDoorbellActivity extends BaseActivity<AddDoorbellPresenter>
        implements AddDoorbellContract.View, View.OnClickListener {

    private EditText etDeviceSn;

    @Override
    public int getLayoutId() {
        return R.layout.activity_add_doorbell;
    }

    @Override
    protected AddDoorbellPresenter createPresenter() {
        return new AddDoorbellPresenter();
    }

    @Override
    public void initView() {
        etDeviceSn = findViewById(R.id.et_device_sn);
        findViewById(R.id.tv_back).setOnClickListener(this);
        findViewById(R.id.btn_add_doorbell).setOnClickListener(this);
    }

    /**
     * Nothing to load; the screen waits for the add button.
     */
    @Override
    protected void init() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.btn_add_doorbell) {
            mPresenter.bindDoorbell();
        }
    }

    @Override
    public String getDeviceSn() {
        // Trimmed, so spaces around the number are not sent and a blank entry counts as empty.
        return etDeviceSn.getText().toString().trim();
    }

    @Override
    public void bindDoorbellSuccess(String deviceId) {
        // EventBus subscribers to NIMFriendAction learn of the new doorbell here; the entered
        // serial number is what travels as its id.
        EventBus.getDefault().post(new NIMFriendAction("type_add_doorbell").putExtra("from_account", deviceId));
        finish();
    }
}
