/*
 * Read-only screen for one doorbell passed as the Serializable extra "doorbell": it fills labels
 * for its name, id, online state, single or multi video, and admin or member role, and back closes
 * it.
 */
package com.lantatro.demo.function.ui;

import android.view.View;
import android.widget.TextView;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.observer.event.OnlineStateEventCache;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.base.IPresenter;

/**
 * A doorbell's parameters: its name, device id, online state, video kind and the user's role.
 */
public class DoorbellParamsActivity extends BaseActivity<IPresenter> implements View.OnClickListener {

    @Override
    public int getLayoutId() {
        return R.layout.activity_doorbell_params;
    }

    @Override
    protected IPresenter createPresenter() {
        // With no presenter, BaseActivity makes no presenter calls for this screen.
        return null;
    }

    @Override
    public void initView() {
        findViewById(R.id.tv_back).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // The online state below is read from the cache once, when the screen opens, and this
        // screen does not refresh it.
        Doorbell doorbell = (Doorbell) getIntent().getSerializableExtra("doorbell");
        // Without the extra the screen closes at once, before any label is filled.
        if (doorbell == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.tv_device_name)).setText(doorbell.getDeviceName());
        ((TextView) findViewById(R.id.tv_device_id)).setText(doorbell.getDeviceId());
        ((TextView) findViewById(R.id.tv_isOnline)).setText(
                OnlineStateEventCache.isOnline(doorbell.getDeviceId()) ? R.string.online : R.string.offline);
        ((TextView) findViewById(R.id.tv_video_type)).setText(
                doorbell.isMultiVideo() ? R.string.doorbell_multi_video : R.string.doorbell_single_video);
        ((TextView) findViewById(R.id.tv_user_role)).setText(
                doorbell.isAdmin() ? R.string.doorbell_admin : R.string.doorbell_member);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        }
    }
}
