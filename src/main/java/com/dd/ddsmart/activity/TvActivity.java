/*
 * Shows a remote-control screen for one infrared TV device and lets the user teach its buttons.
 * startIntent puts the device into the intent as a Parcelable under "ir", and onCreate reads it
 * back. initView registers one LearnModel per learnable button with the base class. initData then
 * looks up the matching IrRemote and passes both objects to setData. Learning is a two-tap toggle
 * on the learn button: the first tap turns it on after a confirmation, the second turns it off and
 * submits the learned codes. Each remote key goes to resolveClick, and IrRemoteStateChange
 * refreshes the online icon.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.LearnModel;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class TvActivity extends BaseIrActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private HorizontalTitleLayout title_layout;

    /**
     * 学习
     */
    private TextView ir_learn;

    /**
     * 图标OK
     */
    private TextView tv_icon_learn;

    /**
     * 左
     */
    private TextView tv_left_learn;

    /**
     * 右
     */
    private TextView tv_right_learn;

    /**
     * 上
     */
    private TextView tv_up_learn;

    /**
     * 下
     */
    private TextView tv_down_learn;

    /**
     * 音量-键
     */
    private TextView tv_vol_reduce_learn;

    /**
     * 音量+键
     */
    private TextView tv_vol_add_learn;

    /**
     * 频道-键
     */
    private TextView tv_cha_reduce_learn;
    /**
     * 频道+键
     */
    private TextView tv_cha_add_learn;

    /**
     * 静音键
     */
    private TextView tv_mute_learn;

    /**
     * 菜单键
     */
    private TextView tv_menu_learn;

    /**
     * 信号源
     */
    private TextView tv_download_learn;

    /**
     * 返回键
     */
    private TextView tv_back_learn;

    /**
     * 电源
     */
    private TextView air_power_learn;
    /**
     * 房间名称
     */
    private TextView air_room_name;


    /**
     * Holds the learn markers in the order they are registered. The loop in initView builds one
     * LearnModel from each entry, so a marker left out of this list never gets one.
     */
    private List<TextView> textViews = new ArrayList<>();

    /**
     * Read from the launching intent. If it is null, onCreate stops after setting the layout, and
     * initView and initData never run.
     */
    private IrDevice irDevice;

    /**
     * Looked up in initData by the device id. The title icon there and IrRemoteStateChange both
     * read its online flag, where 1 means online.
     */
    private IrRemote irRemote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_tv);
        getIntentData();
        // Without a device there is nothing to look up or name, so the screen stays an unwired
        // layout rather than failing inside initData.
        if (irDevice == null) return;
        initView();
        initData();
    }

    public void initView() {
        title_layout = (HorizontalTitleLayout) findViewById(R.id.title_layout);

        ir_learn = findViewById(R.id.ir_learn);
        // In this method only the learn button gets this activity as its click listener.
        ir_learn.setOnClickListener(this);

        tv_icon_learn = (TextView) findViewById(R.id.tv_icon_learn);
        tv_left_learn = (TextView) findViewById(R.id.tv_left_learn);
        tv_right_learn = (TextView) findViewById(R.id.tv_right_learn);
        tv_up_learn = (TextView) findViewById(R.id.tv_up_learn);
        tv_down_learn = (TextView) findViewById(R.id.tv_down_learn);
        tv_vol_reduce_learn = (TextView) findViewById(R.id.tv_vol_reduce_learn);
        tv_vol_add_learn = (TextView) findViewById(R.id.tv_vol_add_learn);
        tv_cha_reduce_learn = (TextView) findViewById(R.id.tv_cha_reduce_learn);
        tv_cha_add_learn = (TextView) findViewById(R.id.tv_cha_add_learn);
        tv_mute_learn = (TextView) findViewById(R.id.tv_mute_learn);
        tv_menu_learn = (TextView) findViewById(R.id.tv_menu_learn);
        tv_download_learn = (TextView) findViewById(R.id.tv_download_learn);
        tv_back_learn = (TextView) findViewById(R.id.tv_back_learn);

        air_power_learn = (TextView) findViewById(R.id.air_power_learn);
        air_room_name = (TextView) findViewById(R.id.air_room_name);

        // Fourteen markers are added in a fixed order: the OK icon, the four arrows, volume down
        // and up, channel down and up, mute, menu, source, back, and power last.
        textViews.add(tv_icon_learn);
        textViews.add(tv_left_learn);
        textViews.add(tv_right_learn);
        textViews.add(tv_up_learn);
        textViews.add(tv_down_learn);
        textViews.add(tv_vol_reduce_learn);
        textViews.add(tv_vol_add_learn);
        textViews.add(tv_cha_reduce_learn);
        textViews.add(tv_cha_add_learn);
        textViews.add(tv_mute_learn);
        textViews.add(tv_menu_learn);
        textViews.add(tv_download_learn);
        textViews.add(tv_back_learn);
        textViews.add(air_power_learn);

        // Every button starts with learn type 0. Its model is appended to the list that
        // getLearnModels returns, so the base class ends up with one entry per learnable button.
        for (TextView textView : textViews) {
            LearnModel learnModel = new LearnModel();
            learnModel.setTextView(textView);
            learnModel.setLearnType(0);
            getLearnModels().add(learnModel);
        }
    }

    public void initData() {
        // Must run after initView because it writes into title_layout and air_room_name. setData
        // gives the remote and the device to the base class only after the learn models are
        // registered.
        irRemote = IrRemoteManager.findIrRemote(irDevice.getId());
        super.setData(irRemote, irDevice);
        title_layout.setTitleContent(irDevice.getName());
        // An online value of 1 shows remote_on; any other value, such as 0, shows remote_off.
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
        air_room_name.setText(irDevice.getRoom().getName());
    }

    public static void startIntent(Context context, IrDevice device) {
        Intent intent = new Intent(context, TvActivity.class);
        // The key "ir" must match the one getIntentData reads, or the activity gets a null device
        // and stops early.
        intent.putExtra("ir", device);
        context.startActivity(intent);
    }

    public void getIntentData() {
        Intent i = getIntent();
        irDevice = i.getParcelableExtra("ir");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ir_learn://学习
                // First tap: learning turns on only after the user accepts the tip. Cancel leaves
                // learning off and the button text unchanged.
                if (!isLearn()) {
                    MAlertDialog dialog = new MAlertDialog.Builder(this)
                            .setTitle(R.string.remind_msg)
                            .setMessage(R.string.learn_tip)
                            .setPositiveButton(R.string.btn_i_know, (dialog1, which) -> {
                                dialog1.dismiss();
                                setLearn(true);
                                showLearn();
                                // The learn button now shows the completion text, so the next tap
                                // is read as "finish learning".
                                ir_learn.setText(getString(R.string.room_manage_complete));
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    dialog.setGravity(Gravity.BOTTOM);
                    dialog.setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT);
                    dialog.show();
                } else {
                    //发送学习命令
                    ir_learn.setText(getString(R.string.ir_study));
                    // Second tap: the button text is restored, learning is switched off and the
                    // markers are hidden before the codes are submitted. The id becomes a string
                    // by concatenation, so an id of 42 is sent as "42", along with the model id.
                    setLearn(false);
                    hideLearn();
                    addIrDeviceLearnCode(irDevice.getId() + "", irDevice.getModelId());
                }
                break;

            case R.id.air_on:
                //电源
                resolveClick(air_power_learn, "电源");
                break;

            //图标
            case R.id.tv_icon:
                resolveClick(tv_icon_learn, "OK");
                break;
            //左
            case R.id.tv_left:
                resolveClick(tv_left_learn, "左");
                break;
            //右
            case R.id.tv_right:
                resolveClick(tv_right_learn, "右");
                break;
            //上
            case R.id.tv_up:
                resolveClick(tv_up_learn, "上");
                break;
            //下
            case R.id.tv_down:
                resolveClick(tv_down_learn, "下");
                break;
            //音量-
            case R.id.tv_vol_reduce:
                resolveClick(tv_vol_reduce_learn, "音量-");
                break;
            //音量+
            case R.id.tv_vol_add:
                resolveClick(tv_vol_add_learn, "音量+");
                break;
            //频道-
            case R.id.tv_cha_reduce:
                resolveClick(tv_cha_reduce_learn, "频道-");
                break;
            //频道+
            case R.id.tv_cha_add:
                resolveClick(tv_cha_add_learn, "频道+");
                break;
            //静音
            case R.id.tv_mute:
                resolveClick(tv_mute_learn, "静音");
                break;
            //菜单
            case R.id.tv_menu:
                resolveClick(tv_menu_learn, "菜单");
                break;
            //信号源
            case R.id.tv_download:
                resolveClick(tv_download_learn, "信号源");
                break;
            //返回
            case R.id.tv_back:
                resolveClick(tv_back_learn, "返回");
                break;
        }
    }

    /**
     * Ignores the isOnline argument and re-reads the flag from irRemote, using the same rule as
     * initData: 1 shows remote_on, anything else shows remote_off.
     */
    @Override
    void IrRemoteStateChange(boolean isOnline) {
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
    }
}
