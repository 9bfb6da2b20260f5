/*
 * Ring screen for a doorbell: reads the command, the doorbell's id and a picture path from the
 * intent, labels the call as an alarm or a ring, and has the presenter load the picture. Answer
 * opens the multi-video screen for that doorbell and closes this one; hang up just closes it.
 */
package com.lantatro.demo.function.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.garlefen.nimlib.entity.CommandJson;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.function.contract.DoorbellCallContract;
import com.lantatro.demo.function.presenter.DoorbellCallPresenter;

/**
 * A doorbell rings (or alarms): shows its picture; answering opens its video, hanging up closes.
 * Extras: "command" (CommandJson), "from_account" (the doorbell's device id), "file_path" (its
 * picture).
 */
public class DoorbellCallActivity extends BaseActivity<DoorbellCallPresenter>
        implements DoorbellCallContract.View, View.OnClickListener {

    private ImageView ivPicture;
    private String mDeviceId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_doorbell_call;
    }

    @Override
    protected DoorbellCallPresenter createPresenter() {
        return new DoorbellCallPresenter();
    }

    @Override
    public void initView() {
        ivPicture = findViewById(R.id.iv_picture);
        findViewById(R.id.tv_answer).setOnClickListener(this);
        findViewById(R.id.tv_hang_up).setOnClickListener(this);
    }

    @Override
    protected void init() {
        // Lets the screen show over the lock screen and wake the display, so a ring is seen on a
        // locked phone.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        CommandJson command = getIntent().getParcelableExtra("command");
        mDeviceId = getIntent().getStringExtra("from_account");
        // Only a command whose text is "doorbell_alarm" counts as an alarm; a missing command or
        // any other text shows as a ring.
        boolean alarm = command != null && "doorbell_alarm".equals(command.getCommand());
        ((TextView) findViewById(R.id.tv_call_type)).setText(alarm ? R.string.doorbell_alarm_call : R.string.doorbell_ring_call);
        ((TextView) findViewById(R.id.tv_device_name)).setText(mDeviceId);
        // The load runs off the main thread, and a missing path loads nothing.
        mPresenter.loadPicture(getIntent().getStringExtra("file_path"));
    }

    @Override
    public void getVideoBitmap(Bitmap bitmap) {
        ivPicture.setImageBitmap(bitmap);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_answer) {
            Bundle bundle = new Bundle();
            bundle.putString("device_id", mDeviceId);
            // No name arrives with the ring, so the device id also serves as the name.
            bundle.putString("device_name", mDeviceId);
            startNewActivity(DoorbellMultiVideoActivity.class, bundle);
            // Finishing here takes the ring screen off the back stack, so back from the video does
            // not return to it.
            finish();
        } else if (v.getId() == R.id.tv_hang_up) {
            finish();
        }
    }
}
