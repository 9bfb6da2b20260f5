/*
 * Shows a remote-control screen for one infrared TV box and lets the user teach its buttons. The
 * device comes from startIntent as a Parcelable extra under "ir". onCreate reads it, initView
 * registers a LearnModel for each learnable key, and initData finds the IrRemote by the device id
 * and hands both to the base class through setData. The learn button toggles learning in two taps:
 * a confirmed first tap shows the markers, and a second tap hides them and submits the codes. Key
 * presses go to resolveClick with a label, and IrRemoteStateChange keeps the online icon current.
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

/**
 * tv box
 */
public class TvBoxActivity extends BaseIrActivity implements View.OnClickListener {

    /**
     * 标题栏
     */
    private HorizontalTitleLayout title_layout;

    /**
     * 学习
     */
    private TextView ir_learn;

    /**
     * 左
     */
    private TextView tv_box_left_learn;

    /**
     * 右
     */
    private TextView tv_box_right_learn;

    /**
     * 上
     */
    private TextView tv_box_up_learn;

    /**
     * 下
     */
    private TextView tv_box_down_learn;

    /**
     * 音量-键
     */
    private TextView tv_box_vol_reduce_learn;

    /**
     * 音量+键
     */
    private TextView tv_box_vol_add_learn;

    /**
     * 频道-键
     */
    private TextView tv_box_cha_reduce_learn;
    /**
     * 频道+键
     */
    private TextView tv_box_cha_add_learn;

    /**
     * 静音键
     */
    private TextView tv_box_mute_learn;

    /**
     * 菜单键
     */
    private TextView tv_box_menu_learn;


    /**
     * 返回键
     */
    private TextView tv_box_back_learn;

    /**
     * 电源
     */
    private TextView air_power_learn;
    /**
     * 房间名称
     */
    private TextView air_room_name;


    /**
     * Registration order for the learn markers. initView builds one LearnModel per entry, so only
     * keys listed here can be learned.
     */
    private List<TextView> textViews = new ArrayList<>();

    /**
     * Null when the intent carries no "ir" extra. In that case onCreate returns right after
     * setting the layout, and nothing that reads it runs.
     */
    private IrDevice irDevice;

    /**
     * Set in initData from the device id. Its online flag, with 1 meaning online, drives the title
     * icon both there and in IrRemoteStateChange.
     */
    private IrRemote irRemote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_box);

        getIntentData();
        // Stops before initView and initData, which both depend on a device being present.
        if (irDevice == null) return;
        initView();
        initData();
    }

    public void initView() {
        title_layout = (HorizontalTitleLayout) findViewById(R.id.title_layout);

        ir_learn = findViewById(R.id.ir_learn);
        // Here only the learn button is wired to this activity's onClick.
        ir_learn.setOnClickListener(this);

        tv_box_left_learn = (TextView) findViewById(R.id.tv_box_left_learn);
        tv_box_right_learn = (TextView) findViewById(R.id.tv_box_right_learn);
        tv_box_up_learn = (TextView) findViewById(R.id.tv_box_up_learn);
        tv_box_down_learn = (TextView) findViewById(R.id.tv_box_down_learn);
        tv_box_vol_reduce_learn = (TextView) findViewById(R.id.tv_box_vol_reduce_learn);
        tv_box_vol_add_learn = (TextView) findViewById(R.id.tv_box_vol_add_learn);
        tv_box_cha_reduce_learn = (TextView) findViewById(R.id.tv_box_cha_reduce_learn);
        tv_box_cha_add_learn = (TextView) findViewById(R.id.tv_box_cha_add_learn);
        tv_box_mute_learn = (TextView) findViewById(R.id.tv_box_mute_learn);
        tv_box_menu_learn = (TextView) findViewById(R.id.tv_box_menu_learn);
        tv_box_back_learn = (TextView) findViewById(R.id.tv_box_back_learn);

        air_power_learn = (TextView) findViewById(R.id.air_power_learn);
        air_room_name = (TextView) findViewById(R.id.air_room_name);

        // Twelve markers: the four arrows, volume down and up, channel down and up, mute, menu,
        // back, and power last. There are no OK or source keys on this screen.
        textViews.add(tv_box_left_learn);
        textViews.add(tv_box_right_learn);
        textViews.add(tv_box_up_learn);
        textViews.add(tv_box_down_learn);
        textViews.add(tv_box_vol_reduce_learn);
        textViews.add(tv_box_vol_add_learn);
        textViews.add(tv_box_cha_reduce_learn);
        textViews.add(tv_box_cha_add_learn);
        textViews.add(tv_box_mute_learn);
        textViews.add(tv_box_menu_learn);
        textViews.add(tv_box_back_learn);
        textViews.add(air_power_learn);

        // Each marker starts with learn type 0, and its model is appended to the list from
        // getLearnModels, giving the base class one entry per key.
        for (TextView textView : textViews) {
            LearnModel learnModel = new LearnModel();
            learnModel.setTextView(textView);
            learnModel.setLearnType(0);
            getLearnModels().add(learnModel);
        }
    }

    public void initData() {
        // Depends on initView having run, because it fills title_layout and air_room_name. setData
        // receives the remote and the device after the learn models are already in place.
        irRemote = IrRemoteManager.findIrRemote(irDevice.getId());
        super.setData(irRemote, irDevice);
        title_layout.setTitleContent(irDevice.getName());
        // 1 selects remote_on; every other value, including 0, selects remote_off.
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
        air_room_name.setText(irDevice.getRoom().getName());
    }

    public static void startIntent(Context context, IrDevice device) {
        Intent intent = new Intent(context, TvBoxActivity.class);
        // Uses the same "ir" key that getIntentData reads back.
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
                // Learning is off, so it starts only after the user accepts the tip. Cancel closes
                // the dialog and changes nothing.
                if (!isLearn()) {
                    MAlertDialog dialog = new MAlertDialog.Builder(this)
                            .setTitle(R.string.remind_msg)
                            .setMessage(R.string.learn_tip)
                            .setPositiveButton(R.string.btn_i_know, (dialog1, which) -> {
                                dialog1.dismiss();
                                setLearn(true);
                                showLearn();
                                // The learn button switches to the completion text, so the next
                                // tap finishes learning.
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
                    // Learning is on: the text is reset, the flag is cleared and the markers are
                    // hidden, then the codes are submitted with the device id as a string (42
                    // becomes "42") and its model id.
                    setLearn(false);
                    hideLearn();
                    addIrDeviceLearnCode(irDevice.getId() + "", irDevice.getModelId());
                }
                break;

            case R.id.air_on:
                //电源
                resolveClick(air_power_learn, "电源");
                break;

            //左
            case R.id.tv_box_left:
                resolveClick(tv_box_left_learn, "左");
                break;
            //右
            case R.id.tv_box_right:
                resolveClick(tv_box_right_learn, "右");
                break;
            //上
            case R.id.tv_box_up:
                resolveClick(tv_box_up_learn, "上");
                break;
            //下
            case R.id.tv_box_down:
                resolveClick(tv_box_down_learn, "下");
                break;
            //音量-
            case R.id.tv_box_vol_reduce:
                resolveClick(tv_box_vol_reduce_learn, "音量-");
                break;
            //音量+
            case R.id.tv_box_vol_add:
                resolveClick(tv_box_vol_add_learn, "音量+");
                break;
            //频道-
            case R.id.tv_box_cha_reduce:
                resolveClick(tv_box_cha_reduce_learn, "频道-");
                break;
            //频道+
            case R.id.tv_box_cha_add:
                resolveClick(tv_box_cha_add_learn, "频道+");
                break;
            //静音
            case R.id.tv_box_mute:
                resolveClick(tv_box_mute_learn, "静音");
                break;
            //菜单
            case R.id.tv_box_menu:
                resolveClick(tv_box_menu_learn, "菜单");
                break;

            //返回
            case R.id.tv_box_back:
                resolveClick(tv_box_back_learn, "返回");
                break;
        }
    }

    /**
     * Reads the online flag from irRemote instead of the isOnline argument and applies the same
     * 1-means-online rule as initData.
     */
    @Override
    void IrRemoteStateChange(boolean isOnline) {
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
    }
}
