/*
 * Shows the remote control screen for an infrared projector device, opened through startIntent
 * with an IrDevice under the "ir" extra. onCreate stops after setting the layout if no device
 * arrived. Otherwise it wraps each button's learn badge in a LearnModel held by the base class,
 * loads the matching remote, and fills the title, online icon and room name. Button clicks pass
 * their badge and a label to resolveClick. The learn button switches learn mode on after a
 * confirmation dialog, and switches it off again by submitting the learned codes.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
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

public class ProjectorActivity extends BaseIrActivity implements View.OnClickListener {
    private TextView air_power_learn;
    private HorizontalTitleLayout title_layout;
    private TextView ir_learn;
    private TextView projector_left_learn;
    private TextView projector_right_learn;
    private TextView projector_up_learn;
    private TextView projector_down_learn;
    private TextView projector_vol_reduce_learn;
    private TextView projector_vol_add_learn;
    private TextView projector_cha_reduce_learn;
    private TextView projector_cha_add_learn;
    private TextView projector_mute_learn;
    private TextView projector_menu_learn;
    private TextView projector_download_learn;
    private TextView projector_back_learn;
    /**
     * Holds the badges only so that a LearnModel can be built for each. The order they are added
     * here is the order of getLearnModels().
     */
    private List<TextView> textViews = new ArrayList<>();
    private IrDevice irDevice;
    private TextView air_room_name;
    private IrRemote irRemote;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_projector);
        getIntentData();
        // Both initView and initData depend on a device being present (initData dereferences
        // irDevice), so a missing extra leaves the screen bound to the layout only.
        if (irDevice==null){
            return;
        }
        initView();
        initData();
    }

    /**
     * 控件初始化
     */
    public void initView() {
        title_layout = (HorizontalTitleLayout) findViewById(R.id.title_layout);
        ir_learn = (TextView) findViewById(R.id.ir_learn);
        ir_learn.setOnClickListener(this);
        projector_left_learn = (TextView) findViewById(R.id.projector_left_learn);
        projector_right_learn = (TextView) findViewById(R.id.projector_right_learn);
        projector_down_learn = (TextView) findViewById(R.id.projector_down_learn);
        projector_up_learn = (TextView) findViewById(R.id.projector_up_learn);
        projector_vol_reduce_learn = (TextView) findViewById(R.id.projector_vol_reduce_learn);
        projector_vol_add_learn = (TextView) findViewById(R.id.projector_vol_add_learn);
        projector_cha_reduce_learn = (TextView) findViewById(R.id.projector_cha_reduce_learn);
        projector_cha_add_learn = (TextView) findViewById(R.id.projector_cha_add_learn);
        projector_mute_learn = (TextView) findViewById(R.id.projector_mute_learn);
        projector_menu_learn = (TextView) findViewById(R.id.projector_menu_learn);
        projector_download_learn = (TextView) findViewById(R.id.projector_download_learn);
        projector_back_learn = (TextView) findViewById(R.id.projector_back_learn);
        air_power_learn = (TextView) findViewById(R.id.air_power_learn);
        air_room_name = (TextView) findViewById(R.id.air_room_name);

        textViews.add(projector_left_learn);
        textViews.add(projector_right_learn);
        textViews.add(projector_up_learn);
        textViews.add(projector_down_learn);
        textViews.add(projector_vol_reduce_learn);
        textViews.add(projector_vol_add_learn);
        textViews.add(projector_cha_reduce_learn);
        textViews.add(projector_cha_add_learn);
        textViews.add(projector_mute_learn);
        textViews.add(projector_menu_learn);
        textViews.add(projector_download_learn);
        // The power badge is added twelfth, between the download and back badges, and this affects
        // the order of the learn models.
        textViews.add(air_power_learn);
        textViews.add(projector_back_learn);

        for (TextView textView : textViews) {
            LearnModel learnModel = new LearnModel();
            learnModel.setTextView(textView);
            learnModel.setLearnType(0);
            // Appends to the base class's list, so it assumes initView runs once per activity.
            getLearnModels().add(learnModel);
        }
    }

    /**
     * 初始化数据
     */
    public void initData() {
        // Looks up the remote by device id. The lines below dereference the result, so a remote
        // must exist for this device.
        irRemote = IrRemoteManager.findIrRemote(irDevice.getId());
        // Hands the remote and the device to the base class before any click can reach
        // resolveClick or addIrDeviceLearnCode.
        super.setData(irRemote, irDevice);
        title_layout.setTitleContent(irDevice.getName());
        // An online flag of 1 shows remote_on. Any other value shows remote_off.
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
        // Requires the device to carry a room, because its name is read directly.
        air_room_name.setText(irDevice.getRoom().getName());
    }

    public static void startIntent(Context context, IrDevice irDevice) {
        Intent intent = new Intent(context, ProjectorActivity.class);
        // The key "ir" must match the one getIntentData reads, or the new screen receives null and
        // stays blank.
        intent.putExtra("ir", irDevice);
        context.startActivity(intent);
    }

    /**
     * 获取从上个界面传过来的数据
     */
    public void getIntentData() {
        irDevice = getIntent().getParcelableExtra("ir");

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The air_on button drives the projector's power badge, labelled "电源".
            case R.id.air_on:
                resolveClick(air_power_learn, "电源");
                break;
            case R.id.ir_learn:
                // Learn mode starts only when the dialog's positive button is pressed, which sets
                // the flag, shows the badges and relabels the button. Cancelling leaves everything
                // unchanged.
                if (!isLearn()) {
                    MAlertDialog irTipDialog = new MAlertDialog.Builder(this)
                            .setTitle(R.string.remind_msg)
                            .setMessage(R.string.learn_tip)
                            .setPositiveButton(R.string.btn_i_know, (dialog, which) -> {
                                dialog.dismiss();
                                setLearn(true);
                                showLearn();
                                ir_learn.setText(getString(R.string.room_manage_complete));
                            })
                            .setNegativeButton(R.string.cancel, null).create();
                    irTipDialog.setGravity(Gravity.BOTTOM);
                    irTipDialog.setWidthType(WindowManager.LayoutParams.WRAP_CONTENT);
                    irTipDialog.show();
                } else {
                    // Leaving learn mode relabels the button, clears the flag and hides the
                    // badges, then submits the codes with the device id as a string plus the model
                    // id.
                    ir_learn.setText(getString(R.string.ir_study));
                    setLearn(false);
                    hideLearn();
                    addIrDeviceLearnCode(irDevice.getId() + "", irDevice.getModelId());
                }
                break;

            // Each direction, volume, zoom, mute, menu, source and back button pairs its own badge
            // with the label passed to resolveClick.
            case R.id.projector_left:
                resolveClick(projector_left_learn, "左");
                break;
            case R.id.projector_right:
                resolveClick(projector_right_learn, "右");
                break;
            case R.id.projector_down:
                resolveClick(projector_down_learn, "下");
                break;
            case R.id.projector_up:
                resolveClick(projector_up_learn, "上");
                break;
            case R.id.projector_vol_reduce:
                resolveClick(projector_vol_reduce_learn, "音量-");
                break;
            case R.id.projector_vol_add:
                resolveClick(projector_vol_add_learn, "音量+");
                break;
            case R.id.projector_cha_reduce:
                resolveClick(projector_cha_reduce_learn, "缩小");
                break;
            case R.id.projector_cha_add:
                resolveClick(projector_cha_add_learn, "放大");
                break;
            case R.id.projector_mute:
                resolveClick(projector_mute_learn, "静音");
                break;
            case R.id.projector_menu:
                resolveClick(projector_menu_learn, "菜单");
                break;
            case R.id.projector_download:
                resolveClick(projector_download_learn, "信号源");
                break;
            case R.id.projector_back:
                resolveClick(projector_back_learn, "返回");
                break;
        }

    }

    @Override
    void IrRemoteStateChange(boolean isOnline) {
        // Ignores isOnline and reads the flag held by irRemote, so the icon shows whatever that
        // object currently holds.
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
    }
}
