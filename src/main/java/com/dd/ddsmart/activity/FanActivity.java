/*
 * Drives the remote-control screen for an IR fan that arrives in the intent under "ir". The
 * device's IrRemote is looked up by id and passed with the device to BaseIrActivity.setData, and
 * five key label views are registered there as learn models of type 0. The learn button switches
 * the base class's learn mode on after a confirmation dialog and off again by saving the learned
 * codes. Key clicks pass the matching label and a fixed key name to resolveClick.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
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

public class FanActivity extends BaseIrActivity implements View.OnClickListener {

    private IrDevice irDevice;
    private HorizontalTitleLayout title_layout;
    private TextView ir_learn,fan_flz_learn,fan_speed_learn,fan_sweep_learn,fan_light_learn,air_power_learn,air_room_name;
    private IrRemote irRemote;
    private List<TextView> textViews=new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan);
        getIntentData();
        // Without a device, no views are bound and no data is loaded.
        if(irDevice==null){return;}
        initView();
        initData();
    }

    public void initView() {
        title_layout=findViewById(R.id.title_layout);
        ir_learn=findViewById(R.id.ir_learn);
        ir_learn.setOnClickListener(this);
        fan_flz_learn=findViewById(R.id.fan_flz_learn);
        fan_speed_learn=findViewById(R.id.fan_speed_learn);
        fan_sweep_learn=findViewById(R.id.fan_sweep_learn);
        fan_light_learn=findViewById(R.id.fan_light_learn);
        air_power_learn=findViewById(R.id.air_power_learn);
        air_room_name=findViewById(R.id.air_room_name);
        textViews.add(fan_flz_learn);
        textViews.add(fan_speed_learn);
        textViews.add(fan_sweep_learn);
        textViews.add(fan_light_learn);
        textViews.add(air_power_learn);

        // Each label view gets its own LearnModel of type 0 in the base class's list, in the order
        // the labels were added above.
        for(TextView textView:textViews){
            LearnModel learnModel=new LearnModel();
            learnModel.setTextView(textView);
            learnModel.setLearnType(0);
            getLearnModels().add(learnModel);
        }
    }

    public void initData() {
        // The remote is found by the device id, and its online flag decides the title icon: 1
        // shows remote_on, and any other value shows remote_off.
        irRemote= IrRemoteManager.findIrRemote(irDevice.getId());
        super.setData(irRemote,irDevice);
        title_layout.setTitleContent(irDevice.getName());
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
        air_room_name.setText(irDevice.getRoom().getName());

    }

    public static void startIntent(Context context, IrDevice irDevice) {
        Intent intent = new Intent(context, FanActivity.class);
        intent.putExtra("ir", irDevice);
        context.startActivity(intent);
    }

    public void getIntentData() {
        irDevice = getIntent().getParcelableExtra("ir");
    }

    @Override
    void IrRemoteStateChange(boolean online) {
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ir_learn:
                // When learn mode is off, the mode is only switched on once the dialog is
                // confirmed, and the button text then changes to the complete wording. When learn
                // mode is on, a tap restores the text, turns the mode off, hides the learn views,
                // and then submits the codes with the device id as a string and its model id.
                if(!isLearn()) {
                    MAlertDialog dialog = new MAlertDialog.Builder(FanActivity.this)
                            .setTitle(R.string.remind_msg)
                            .setMessage(R.string.learn_tip)
                            .setPositiveButton(R.string.btn_i_know, (dialog1, which) -> {
                                dialog1.dismiss();
                                setLearn(true);
                                showLearn();
                                ir_learn.setText(getString(R.string.room_manage_complete));
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .create();
                    dialog.setGravity(Gravity.BOTTOM);
                    dialog.setWidthType(-2);
                    dialog.show();
                }else{
                    ir_learn.setText(getString(R.string.ir_study));
                    setLearn(false);
                    hideLearn();
                    addIrDeviceLearnCode( "" + irDevice.getId(),irDevice.getModelId());
                }
                break;
            case R.id.air_on:
                // Each key passes its own label view and a fixed name string; the mapping comes
                // from the case ids, not from the label names.
                resolveClick(air_power_learn, "电源");
                break;
            case R.id.fan_flz:
                resolveClick(fan_flz_learn, "风类");
                break;
            case R.id.fan_speed:
                resolveClick(fan_speed_learn, "风速");
                break;
            case R.id.fan_light:
                resolveClick(fan_light_learn, "定时");
                break;
            case R.id.fan_sweep:
                resolveClick(fan_sweep_learn, "摆风");
                break;
        }
    }
}
