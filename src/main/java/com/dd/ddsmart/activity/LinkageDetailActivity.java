/*
 * Shows a read-only summary of one linkage rule. onCreate looks the rule up through LinkageManager
 * using the intent's "id" and "uuid" extras, and only if it is found does initUI fill five text
 * views with the rule's name, trigger condition, action, active time and days. getConditionDesc
 * builds the condition text from the condition device's type and reads threshold values from the
 * shared linkage field, so linkage must be set before initUI runs.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.LinkageManager;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.model.LockDevice;

/**
 * desc   联动详情界面
 */
public class LinkageDetailActivity extends BaseActivity {

    private TextView tvLinkageName;
    private TextView tvCondition;
    private TextView tvExecute;
    private TextView tvTime;
    private TextView tvDay;

    /**
     * Set once by getIntentData; every later read in initUI and getConditionDesc needs it to be
     * non-null.
     */
    private Linkage linkage;

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_detail);

        getIntentData();
        // getIntentData has already called finish when no rule matched; returning here keeps
        // initUI from reading a null linkage while the activity closes.
        if (linkage == null) {
            return;
        }
        initUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Missing extras give id -1 and a null uuid, and both are passed unchanged to
        // LinkageManager.getLinkage.
        int id = intent.getIntExtra("id",-1);
        String uuid = intent.getStringExtra("uuid");
        linkage = LinkageManager.getLinkage(uuid,id);
        if (linkage == null){
            finish();
            return;
        }
        System.out.println("linkage" + linkage.getId() + "uuid"+ linkage.getUuid());
    }

    private void initUI() {
        tvLinkageName = findViewById(R.id.tvLinkageName);
        tvCondition = findViewById(R.id.tvCondition);
        tvExecute = findViewById(R.id.tvExecute);
        tvTime = findViewById(R.id.tvTime);
        tvDay = findViewById(R.id.tvDay);

        tvLinkageName.setText(linkage.getName());
        DeviceOperate deviceOperate = linkage.getConditionDev();
        // The debug print runs only when both the device and its room exist, because it reads the
        // room name.
        if (deviceOperate.getDevice() != null && deviceOperate.getDevice().getRoom() != null) {
            System.out.println("deviceOperateFingerprintId" + deviceOperate.getFingerprintId()+ "Name"+ deviceOperate.getDevice().getName()+ "Operate"
                + deviceOperate.getOperate()+ "Room"+ deviceOperate.getDevice().getRoom().getName());
        }
        tvCondition.setText(getConditionDesc(linkage.getConditionDev()));
        // The action text comes from the first non-null of the IR operation, the device operation
        // and the scene list, checked in that order; if all three are null the view keeps its
        // layout text.
        if (linkage.getIrDeviceOperate() != null){
            tvExecute.setText(LinkageManager.getExecuteName(this,linkage.getIrDeviceOperate()));
        }else if (linkage.getOperateDevice() != null){
            tvExecute.setText(LinkageManager.getExecuteName(this,linkage.getOperateDevice()));
        }else if (linkage.getScenes() != null){
            tvExecute.setText(LinkageManager.getSceneNames(linkage.getScenes()));
        }
        String time;
        // An allDay value of 1 shows the all-day string; any other value joins start and end with
        // a hyphen, so start "08:00" and end "18:00" give "08:00-18:00".
        if (linkage.getAllDay() == 1) {
            time = getString(R.string.all_day);
        } else {
            time = linkage.getStartTime() + "-" + linkage.getEndTime();
        }
        tvTime.setText(time);
        tvDay.setText(LinkageManager.getLinkageDay(this, linkage.getLinkageDay()));
    }

    private String getConditionDesc(DeviceOperate deviceOperate) {
        String conditionDesc = "";
        // A condition with no device object or no device name falls through to the
        // device-not-exist text at the bottom.
        if (deviceOperate.getDevice() != null && deviceOperate.getDevice().getName() != null) {
            if (DeviceManager.canAlert(deviceOperate.getDevice().getType())) {
                conditionDesc = String.format(getString(R.string.condition_sensor_desc), deviceOperate.getDevice().getName());
            } else if ("temp_hum".equals(deviceOperate.getDevice().getType())) {//温湿度
                String field;
                int value;
                // A temp of -99 selects humidity as the compared field; any other temp selects
                // temperature. Example: temp 30 with compare 1 gives "温度大于30℃", while temp -99,
                // hum 60 and compare 0 give "湿度小于60%".
                if (linkage.getTemp() != -99) {
                    field = "温度";
                    value = linkage.getTemp();
                } else {
                    field = "湿度";
                    value = linkage.getHum();
                }

                String operator = linkage.getCompare() == 1 ? "大于" : "小于";
                conditionDesc = field + operator + value + (field.equals("温度") ? "℃" : "%");
            } else if ("lock".equals(deviceOperate.getDevice().getType()) && deviceOperate.getFingerprintId() != 0) {
                conditionDesc = ((LockDevice) deviceOperate.getDevice()).getFingerprint(deviceOperate.getFingerprintId()).getName();
            } else {
                // An operate value of 1 picks the open template and any other value picks the
                // close template; each is formatted with the device name.
                int resId = deviceOperate.getOperate() == 1 ? R.string.condition_open_desc : R.string.condition_close_desc;
                String operateDesc = String.format(getString(resId), deviceOperate.getDevice().getName());
                conditionDesc = operateDesc;
            }
        } else {
            conditionDesc = App.getApp().getString(R.string.device_not_exist);
        }

        return conditionDesc;
    }
}
