/*
 * Builds a linkage rule from user input and sends it to the gateway. The rule has a condition
 * device chosen through PickDeviceActivity and one executor: a plain device, an infrared
 * appliance, a unified air conditioner entry or a list of scenes. It also has a time window and a
 * weekday mask. Picker activities are launched with request codes, and onActivityResult reads
 * their choices back from the managers' shared selection lists into fields such as
 * conditionDevice, executeDevice, executeIr, airCondit and executeScenes. The title bar's right
 * button checks those fields in a fixed order, assembles a Linkage and passes it to
 * MqttManager.addLinkage, finishing with RESULT_OK only when that call returns true. initUI must
 * run before any time or result handling, because the time setters and result branches write into
 * the views it looks up.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.LinkageSceneAdapter;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.FingerprintManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;
import com.dd.ddsmart.widget.SwipeItemLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All screen state lives in the fields below and is filled only by picker results and dialogs, so
 * each choice the user makes is reflected here before the save handler reads it.
 */
public class AddLinkageActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalTitleLayout titleLayout;
    private EditText etLinkageName;
    private Button btnStartTime, btnEndTime;
    private Switch swAllDay;
    private CheckBox cbSun, cbMon, cbTue, cbWed, cbThu, cbFri, cbSat;
    // 类型（1=设备联动;2=场景联动;3=通知推送）
    private int type;
    /**
     * These groups are toggled by type at the end of initUI; only one of the device, scene and
     * push-list choosers is shown at a time.
     */
    private ConstraintLayout layoutChooseDevice, layoutChooseCondition, layoutChooseScene, layoutCondition, layoutDevice;
    private ImageView ivCondition, ivDevice, ivOffline, ivConditionOffline;
    private TextView tvNoDevice, tvNoScene, tvNoCondition, tvConditionName, tvConditionRoom, tvDeviceName,
            tvDeviceRoom;
    private ConstraintLayout layoutPushList, layoutParam;
    private TextView tvNoPushList;
    private TextView tvMore, tvMode, tvDegree,tvAlert, tvChooseFingerprint, tvChooseFingerprintTip;
    private TextView tvFrom, tvTo, tvTempHum;
    private Switch swCondition;
    private Switch swDevice;
    /**
     * conditionDevice triggers the linkage and executeDevice is the plain-device executor; each
     * picker passes the other one's mac and index as exceptMac and exceptIndex so the same device
     * is not offered for both roles.
     */
    private BaseDevice conditionDevice, executeDevice;
    /**
     * Holds the infrared appliance executor with its index, description JSON and code; the device
     * switch listener, REQUEST_EDIT_CODE and the save handler all rewrite it in place.
     */
    private IrDeviceOperate executeIr;
    // 家电的状态
    AirConditBean.DataBean.AirConditionerInsideListBean airCondit;
   /**
    * Built only at save time from airCondit and the generated code string.
    */
   private AirConditDeviceOperate airConditDeviceOperate;
    /**
     * Filled from SceneManager's single-gateway selection after each confirmed scene pick.
     */
    private List<Scene> executeScenes;
    // 起始时间
    private String startTime, endTime;
    /**
     * A value of -1 means that picker was never confirmed, so the time dialogs open at the
     * TimePicker's own default instead of a restored time.
     */
    private int startHour = -1, startMinute = -1, endHour = -1, endMinute = -1;

    /**
     * Request codes 1 to 6 must stay distinct because onActivityResult dispatches on the code
     * alone.
     */
    private final int REQUEST_PICK_CONDITION = 1;
    private final int REQUEST_PICK_DEVICE = 2;
    private final int REQUEST_PICK_SCENE = 3;
    private final int REQUEST_EDIT_CODE = 4;
    private final int REQUEST_PICK_FINGERPRINT = 5;
    private LinkageSceneAdapter linkageSceneAdapter;
    private RecyclerView rvScene;
    /**
     * Counts confirmed scene picks; once it reaches 1, pickScene passes clear=false to the picker.
     */
    private int chooseSceneCount = 0;
    private final int REQUEST_PUSH_MODE = 6;
    /**
     * pickPushMode passes clear=true while this is below 1.
     */
    private int choosePushMode = 0;
    /**
     * Set from FingerprintManager after REQUEST_PICK_FINGERPRINT and displayed by
     * notifyFingerprintChanged.
     */
    private Fingerprint fingerprint;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_linkage);
        // Clears the shared fingerprint selection first so a fingerprint left over from an earlier
        // screen is not read back after REQUEST_PICK_FINGERPRINT.
        FingerprintManager.clearFingerprintSelect();
        // type must be known before initUI, which uses it to decide which executor chooser is
        // visible.
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        // Falls back to 1, the device-linkage layout, when the starter gives no type.
        type = intent.getIntExtra("type", 1);
    }

    private void initUI() {
        titleLayout =  findViewById(R.id.titleLayout);
        tvTempHum = findViewById(R.id.tvTempHum);
        tvChooseFingerprint = findViewById(R.id.tvChooseFingerprint);
        tvChooseFingerprintTip = findViewById(R.id.tvChooseFingerprintTip);
        tvDeviceRoom = findViewById(R.id.tvDeviceRoom);
        tvConditionRoom = findViewById(R.id.tvConditionRoom);
        ivOffline = findViewById(R.id.ivOffline);
        ivConditionOffline = findViewById(R.id.ivConditionOffline);
        layoutParam = findViewById(R.id.layoutParam);
        tvMore = findViewById(R.id.tvMore);
        tvMore.setOnClickListener(this);
        tvMode = findViewById(R.id.tvMode);
        tvAlert = findViewById(R.id.tvAlert);
        tvDegree = findViewById(R.id.tvDegree);
        // Save handler. Checks run in this order: condition chosen, gateway online, an executor
        // present, times set, a weekday ticked, a name entered, and a temp/hum threshold if
        // needed. Each failure shows a toast and returns without sending.
        titleLayout.setRightOnclick(v -> {
            if (conditionDevice == null) {
                ToastManager.showToast(R.string.choose_condition_plz);
                return;
            }
            // The gateway comes from the condition device; its uuid is written into the linkage,
            // so the rule is addressed to that gateway.
            Gateway gateway = conditionDevice.getGateway();
            if (!gateway.isOnline()) {
                ToastManager.showLongToast(R.string.gateway_offline);
                return;
            }
            // Any single executor is enough; a scene list counts only when it is non-empty.
            if (executeIr == null && executeDevice == null && airCondit==null && (executeScenes == null || executeScenes.isEmpty())) {
                ToastManager.showToast(R.string.choose_execute_staff_plz);
                return;
            }
            // Both strings are seeded with "00:00" and "00:01" at the end of initUI, and the
            // all-day switch writes "00:00"/"23:59" or the buttons' texts, so they are normally
            // non-empty when this runs.
            if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
                // getRepeat returns seven '0'/'1' characters; having no '1' means no weekday is
                // ticked.
                if (!getRepeat().contains("1")) {
                    ToastManager.showToast(R.string.choose_day_plz);
                    return;
                }
                String name = etLinkageName.getText().toString().trim();
                if (TextUtils.isEmpty(name)) {
                    ToastManager.showToast(R.string.name_empty);
                    return;
                }
                // 温湿度设备
                if(conditionDevice.getType().equals("temp_hum") && (tempHumType == 0 || temphumCompare == 0)) {
                    ToastManager.showToast("尚未选择温湿度条件");
                    return;
                }
                Linkage linkage = new Linkage();
                linkage.setName(name);
                // 温湿度联动
                if(conditionDevice.getType().equals("temp_hum")) {
                    linkage.setCompare(temphumCompare);
                    if(tempHumType == 1) {
                        linkage.setTemp(temphumNumber);
                    } else {
                        linkage.setHum(temphumNumber);
                    }
                }
                int conditionNum;
                // 如果是可以报警的设备，传值为1
                if (DeviceManager.canAlert(conditionDevice.getType())) {
                    conditionNum = 1;
                } else {
                    conditionNum = swCondition.isChecked() ? 1 : 0;
                }
                linkage.setConditionDev(new DeviceOperate(conditionDevice, conditionNum));
                // 普通设备
                if (executeDevice != null) {
                    linkage.setOperateDevice(new DeviceOperate(executeDevice, swDevice.isChecked() ? 1 : 0));
                } else if (executeIr != null) {// 电器
                    IrDevice irDevice = executeIr.getIrDevice();
                    String irCode = null;
                    // For IR type 1 the code is looked up in the local database by device id,
                    // model id and the index computed from the on/off state, mode and temperature.
                    // Other appliances take the code stored under the "电源" key.
                    if (irDevice.getType() == 1) {// 空调
                        AirDataInfo airDataInfo = DaoHelper.getHelper().queryAir(AddLinkageActivity.this, irDevice.getId() + "", irDevice.getModelId(), executeIr.getIndex() + "");
                        if (airDataInfo != null) {
                            irCode = airDataInfo.getCode();
                        }
                    } else {// 其它设备
                        irCode = IrDeviceManager.getCode(AddLinkageActivity.this, irDevice.getId() + "", irDevice.getModelId(),"电源");
                    }
                    // When no code is found, executeIr keeps whatever code it already had, and the
                    // operate is still attached.
                    if (!TextUtils.isEmpty(irCode)) {
                        executeIr.setCode(irCode);
                    }
                    linkage.setIrDeviceOperate(executeIr);
                }else if (airCondit!=null){  // 统一家电
                    String airCode;
                    // The code is a fixed hex prefix, a field chosen by the switch, and the
                    // entry's getWai and getNei strings, followed by the two hex digits from
                    // makeChecksum over all of that. Switching on or off changes only the second
                    // field, so the checksum differs between the two.
                    if (swDevice.isChecked()){
                        // 开
                        airCode = "0131" + "0101" + airCondit.getWai() + airCondit.getNei();
                        String check_a = makeChecksum(airCode);
                        airCode = airCode + check_a;
                    }else{
                        // 关
                        airCode = "0131" + "0001" + airCondit.getWai() + airCondit.getNei();
                        String check_a = makeChecksum(airCode);
                        airCode = airCode + check_a;
                    }
                    airConditDeviceOperate = new AirConditDeviceOperate(airCondit,airCode);
                    linkage.setAirConditDeviceOperate(airConditDeviceOperate);
                } else if (executeScenes != null) {// 场景
                    linkage.setScenes(executeScenes);
                }
                // The all-day flag is sent as 1 or 0 alongside the times; with all-day on, the
                // times are 00:00 and 23:59.
                linkage.setStartTime(startTime);
                linkage.setEndTime(endTime);
                linkage.setAllDay(swAllDay.isChecked() ? 1 : 0);
                linkage.setLinkageDay(getRepeat());
                linkage.setUuid(gateway.getUuid());
                Log.e("linkage", linkage.toString());
                // addLinkage may throw; the exception is only printed and the screen stays open. A
                // false return also leaves the screen open with no toast from here.
                try {
                    if (MqttManager.addLinkage(linkage)) {
                        setResult(RESULT_OK);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ToastManager.showToast(R.string.choose_time_plz);
            }
        });
        etLinkageName =  findViewById(R.id.etLinkageName);
        tvFrom =  findViewById(R.id.tvFrom);
        tvTo =  findViewById(R.id.tvTo);
        btnStartTime =  findViewById(R.id.btnStartTime);
        btnEndTime = findViewById(R.id.btnEndTime);
        swAllDay =  findViewById(R.id.swAllDay);
        // Turning all-day on overwrites the time fields but not the button texts. Turning it off
        // copies the button texts back, so the previously chosen window returns.
        swAllDay.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                startTime = "00:00";
                endTime = "23:59";
                tvFrom.setVisibility(View.GONE);
                btnStartTime.setVisibility(View.GONE);
                tvTo.setText(R.string.all_day);
                btnEndTime.setVisibility(View.GONE);
            } else {
                startTime = btnStartTime.getText().toString().trim();
                endTime = btnEndTime.getText().toString().trim();
                tvFrom.setVisibility(View.VISIBLE);
                btnStartTime.setVisibility(View.VISIBLE);
                tvTo.setText(R.string.to);
                btnEndTime.setVisibility(View.VISIBLE);
            }
        });
        cbMon =  findViewById(R.id.cbMon);
        cbTue = findViewById(R.id.cbTue);
        cbWed =  findViewById(R.id.cbWed);
        cbThu =  findViewById(R.id.cbThu);
        cbFri =  findViewById(R.id.cbFri);
        cbSat =  findViewById(R.id.cbSat);
        cbSun =  findViewById(R.id.cbSun);
        layoutChooseDevice = findViewById(R.id.layoutChooseDevice);
        layoutChooseDevice.setOnClickListener(this);
        layoutChooseCondition =  findViewById(R.id.layoutChooseCondition);
        layoutChooseCondition.setOnClickListener(this);
        layoutChooseScene =  findViewById(R.id.layoutChooseScene);
        layoutChooseScene.setOnClickListener(this);
        rvScene = findViewById(R.id.rvScene);
        tvNoCondition = findViewById(R.id.tvNoConditionData);
        tvNoDevice =  findViewById(R.id.tvNoDeviceData);
        tvNoScene =  findViewById(R.id.tvNoSceneData);
        layoutCondition =  findViewById(R.id.layoutCondition);
        layoutDevice = findViewById(R.id.layoutDevice);
        ivCondition =  findViewById(R.id.ivCondition);
        ivDevice = findViewById(R.id.ivDevice);
        layoutPushList = findViewById(R.id.layoutPushList);
        layoutPushList.setOnClickListener(this);
        tvNoPushList = findViewById(R.id.tvNoPushList);
        tvConditionName = findViewById(R.id.tvConditionName);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        swCondition = findViewById(R.id.swCondition);
        swDevice = findViewById(R.id.swDevice);
        // Recomputes executeIr for the new on/off state. Plain devices and the unified air
        // conditioner read swDevice only at save time, hence the early return when there is no IR
        // executor.
        swDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (executeIr == null) {
                return;
            }
            int type = executeIr.getIrDevice().getType();
            if (type == 1) {
                try {
                    // Defaults are mode 0 and 16℃, the same as setAirCnditionParam. cTemp is the
                    // offset from 16, so 26℃ gives 10.
                    int mode = 0, temp = 16, cTemp = 0, c_onoff = 1;
                    if(!TextUtils.isEmpty(executeIr.getIrDesc())) {
                        JSONObject descObject = new JSONObject(executeIr.getIrDesc());
                        mode = descObject.optInt("mode", 0);
                        temp = descObject.optInt("temp", 16);
                        cTemp = temp - 16;
                    }
                    // The on/off code is inverted: the switch on sets c_onoff to 0, while off
                    // keeps 1, matching power 0 meaning on in setAirCnditionParam. The
                    // mode/temperature row and the more link are shown only while the switch is
                    // on.
                    if(isChecked) {
                        tvMore.setVisibility(View.VISIBLE);
                        layoutParam.setVisibility(View.VISIBLE);
                        tvMode.setText(IrDeviceManager.getAirConditionModeResId(mode));
                        tvDegree.setText(temp + "℃");
                        c_onoff = 0;
                    } else {
                        tvMore.setVisibility(View.GONE);
                        layoutParam.setVisibility(View.GONE);
                    }
                    AirIndexModel airIndexModel = new AirIndexModel();
                    airIndexModel.setC_onoff(c_onoff);
                    airIndexModel.setC_mode(mode);
                    airIndexModel.setC_temp(cTemp);
                    // The index is recomputed on every toggle so that the code lookup at save time
                    // matches the current state.
                    int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, executeIr.getIrDevice());
                    executeIr.setIndex(index);
                    executeIr.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                // Non-air appliances store only the on/off state, 0 when the switch is on and 1
                // when it is off.
                executeIr.setIrDesc(IrDeviceManager.getIrDesc(isChecked ? 0 : 1));
                layoutParam.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        });
        // Type 1 shows the device chooser, 2 the scene chooser and 3 the push-mode list; any other
        // value leaves all three as the layout defines them.
        if (type == 1) {
            layoutChooseDevice.setVisibility(View.VISIBLE);
            tvNoDevice.setVisibility(View.VISIBLE);
            layoutChooseScene.setVisibility(View.GONE);
            tvNoScene.setVisibility(View.GONE);
            layoutPushList.setVisibility(View.GONE);
            tvNoPushList.setVisibility(View.GONE);
        } else if (type == 2) {
            layoutChooseDevice.setVisibility(View.GONE);
            tvNoDevice.setVisibility(View.GONE);
            layoutChooseScene.setVisibility(View.VISIBLE);
            tvNoScene.setVisibility(View.VISIBLE);
            layoutPushList.setVisibility(View.GONE);
            tvNoPushList.setVisibility(View.GONE);
        } else if (type == 3) {
            layoutChooseDevice.setVisibility(View.GONE);
            tvNoDevice.setVisibility(View.GONE);
            layoutChooseScene.setVisibility(View.GONE);
            tvNoScene.setVisibility(View.GONE);
            layoutPushList.setVisibility(View.VISIBLE);
            tvNoPushList.setVisibility(View.VISIBLE);
        }
        // Seeds a default window so the save check passes even if the pickers are never opened;
        // the button texts set here are what the all-day switch reads back when it is turned off.
        setStartTime("00:00");
        setEndTime("00:01");
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The tvMore case dereferences executeIr, and tvMore is made
        // visible only while an IR air conditioner executor is switched on.
        switch (v.getId()) {
            case R.id.tvMore:// 详细空调设置
                // Passes the current description so the settings screen opens at the current mode
                // and temperature; its answer comes back under REQUEST_EDIT_CODE.
                IrSceneSettingActivity.start(this, executeIr.getIrDevice().getId(), executeIr.getIrDesc(), REQUEST_EDIT_CODE);
                break;
            case R.id.btnStartTime:
                chooseStartTime();
                break;
            case R.id.btnEndTime:
                chooseEndTime();
                break;
            // 选择条件设备
            case R.id.layoutChooseCondition:
                pickCondition();
                break;
            // 选择执行设备或电器
            case R.id.layoutChooseDevice:
                pickDevice();
                break;
            // 选择执行场景
            case R.id.layoutChooseScene:
                pickScene();
                break;
            // 推送模式
            case R.id.layoutPushList:
                pickPushMode();
                break;
            case R.id.tvChooseFingerprint:
                startActivityForResult(ChooseFingerprintActivity.class, REQUEST_PICK_FINGERPRINT);
                break;
        }
    }

    private void chooseStartTime() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_time, null);
        final TimePicker timePicker = dialogView.findViewById(R.id.timePicker);
        // Restores the last confirmed time so that reopening the picker starts where the user left
        // off.
        if (startHour != -1) {
            timePicker.setCurrentHour(startHour);
            timePicker.setCurrentMinute(startMinute);
        }
        new MAlertDialog.Builder(AddLinkageActivity.this)
                .setTitle(R.string.choose_start_time)
                .setContentView(dialogView)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    // Stores both the formatted string that is sent in the linkage and the raw
                    // hour and minute used to reopen the picker; cancel leaves all of them
                    // untouched.
                    setStartTime(getTime(timePicker));
                    startHour = timePicker.getCurrentHour();
                    startMinute = timePicker.getCurrentMinute();
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * Keeps the field and the button text in step, because the all-day switch later reads the
     * button text.
     */
    private void setStartTime(String startTime) {
        this.startTime = startTime;
        btnStartTime.setText(this.startTime);
    }

    private void chooseEndTime() {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_time, null);
        final TimePicker timePicker = dialogView.findViewById(R.id.timePicker);
        if (endHour != -1) {
            timePicker.setCurrentHour(endHour);
            timePicker.setCurrentMinute(endMinute);
        }
        new MAlertDialog.Builder(AddLinkageActivity.this)
                .setTitle(R.string.choose_end_time)
                .setContentView(dialogView)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    setEndTime(getTime(timePicker));
                    endHour = timePicker.getCurrentHour();
                    endMinute = timePicker.getCurrentMinute();
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void setEndTime(String endTime) {
        this.endTime = endTime;
        btnEndTime.setText(this.endTime);
    }

    private void pickCondition() {
        Intent intent = new Intent(AddLinkageActivity.this, PickDeviceActivity.class);
        // The type value 4 here, against 2 in pickDevice, distinguishes the two uses of
        // PickDeviceActivity. The current executor is excluded by mac and index.
        intent.putExtra("type", 4);
        intent.putExtra("clear", true);
        if(executeDevice != null) {
            intent.putExtra("exceptMac", executeDevice.getMac());
            intent.putExtra("exceptIndex", executeDevice.getDevIndex());
        }
        startActivityForResult(intent, REQUEST_PICK_CONDITION);
    }

    private void pickDevice() {
        Intent intent = new Intent(AddLinkageActivity.this, PickDeviceActivity.class);
        // Mirrors pickCondition, with the condition device excluded instead.
        intent.putExtra("type", 2);
        intent.putExtra("clear", true);
        if(conditionDevice != null) {
            intent.putExtra("exceptMac", conditionDevice.getMac());
            intent.putExtra("exceptIndex", conditionDevice.getDevIndex());
        }
        startActivityForResult(intent, REQUEST_PICK_DEVICE);
    }

    private void pickScene() {
        Intent intent = new Intent(AddLinkageActivity.this, PickSceneActivity.class);
        intent.putExtra("type", 1);
        // clear is true only until one scene pick has been confirmed.
        intent.putExtra("clear", chooseSceneCount < 1);
        startActivityForResult(intent, REQUEST_PICK_SCENE);
    }

    private void pickPushMode() {
        Intent intent = new Intent(AddLinkageActivity.this, PickPushModeActivity.class);
        intent.putExtra("type", 1);
        // clear is true while choosePushMode is below 1.
        intent.putExtra("clear", choosePushMode < 1);
        startActivityForResult(intent, REQUEST_PUSH_MODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves every earlier choice as it was.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_PICK_CONDITION:
                // Reads the first entry of GatewayManager's shared selection list rather than the
                // result intent, so the picker must have filled that list before returning
                // RESULT_OK.
                conditionDevice = GatewayManager.getSelectDevice().get(0);
                ivConditionOffline.setVisibility(conditionDevice.isOnline() ? View.INVISIBLE : View.VISIBLE);
                tvNoCondition.setVisibility(View.GONE);
                layoutCondition.setVisibility(View.VISIBLE);
                ivCondition.setImageResource(DeviceManager.getDevSrc(conditionDevice.getType(), conditionDevice.getDevIndex()));
                tvConditionName.setText(conditionDevice.getName());
                tvConditionRoom.setText(conditionDevice.getRoom().getName());
                // There are four condition layouts. Alert devices show a label with no switch, and
                // their value is forced to 1 at save. Locks go to fingerprint handling. temp_hum
                // shows threshold text and clears any earlier threshold. Other devices show a
                // plain on/off switch. The non-lock branches remove the lock's switch listener so
                // it stops forcing the switch on.
                if (DeviceManager.canAlert(conditionDevice.getType())) {
                    tvTempHum.setVisibility(View.GONE);
                    swCondition.setVisibility(View.GONE);
                    tvAlert.setVisibility(View.VISIBLE);
                    swCondition.setOnCheckedChangeListener(null);
                } else if ("lock".equals(conditionDevice.getType())) {
                    swCondition.setVisibility(View.VISIBLE);
                    tvAlert.setVisibility(View.GONE);
                    notifyFingerprintChanged();
                }else if("temp_hum".equals(conditionDevice.getType())) {
                    swCondition.setVisibility(View.GONE);
                    tvTempHum.setVisibility(View.VISIBLE);
                    tvTempHum.setText("请选择温湿度条件");
                    // Resetting here makes the save check require a new threshold for this device.
                    temphumNumber = 0;
                    tempHumType = 0;
                    temphumCompare = 0;
                    tvTempHum.setOnClickListener(v -> showTempHumDialog());
                    tvAlert.setVisibility(View.GONE);
                    swCondition.setOnCheckedChangeListener(null);
                } else {
                    tvTempHum.setVisibility(View.GONE);
                    swCondition.setVisibility(View.VISIBLE);
                    tvAlert.setVisibility(View.GONE);
                    swCondition.setOnCheckedChangeListener(null);
                }
                break;
            case REQUEST_PICK_DEVICE:
                // devType 1 is a plain device, 2 an IR appliance and 3 a unified air conditioner
                // entry; it defaults to 1.
                int devType = data.getIntExtra("devType", 1);
                tvNoDevice.setVisibility(View.GONE);
                layoutDevice.setVisibility(View.VISIBLE);
                // The switch is reset before executeIr is replaced, so any listener run triggered
                // here acts on the old operate, which is discarded below.
                swDevice.setChecked(false);
                tvMore.setVisibility(View.GONE);
                layoutParam.setVisibility(View.GONE);
                if (devType == 1) {
                    data.getStringExtra("mac");
                    executeIr = null;
                    airCondit = null;
                    executeDevice = GatewayManager.getSelectDevice().get(0);
                    ivOffline.setVisibility(executeDevice.isOnline() ? View.INVISIBLE : View.VISIBLE);
                    ivDevice.setImageResource(DeviceManager.getDevSrc(executeDevice.getType(), executeDevice.getDevIndex()));
                    tvDeviceName.setText(executeDevice.getName());
                    tvDeviceRoom.setText(executeDevice.getRoom().getName());
                } else if (devType == 2) {
                    executeDevice = null;
                    airCondit = null;
                    // A new IR operate starts in the off state, matching the unchecked switch
                    // above: air conditioners get c_onoff 1 with an index computed from it, and
                    // other appliances get description value 1.
                    IrDevice irDevice = IrRemoteManager.getSelectIr().get(0);
                    executeIr = new IrDeviceOperate(irDevice);
                    String irDesc;
                    if (irDevice.getType() == 1) {
                        AirIndexModel airIndexModel = new AirIndexModel();
                        airIndexModel.setC_onoff(1);
                        int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, executeIr.getIrDevice());
                        executeIr.setIndex(index);
                        irDesc = IrDeviceManager.getIrDesc(airIndexModel);
                    } else {
                        irDesc = IrDeviceManager.getIrDesc(1);
                    }
                    executeIr.setIrDesc(irDesc);
                    ivOffline.setVisibility(executeIr.getIrDevice().getIrRemote().isOnline() ? View.INVISIBLE : View.VISIBLE);
                    ivDevice.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
                    tvDeviceName.setText(irDevice.getName());
                    tvDeviceRoom.setText(executeIr.getIrDevice().getRoom().getName());
                } else if (devType == 3) {
                    executeDevice = null;
                    executeIr = null;
                  int id = data.getIntExtra("id",0);
                  List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditScenceList = AirConditionManager.getAirConditScenceList();
                    // Linear search by id; if several entries share the id, the last one wins, and
                    // no match leaves airCondit at its earlier value.
                    for (int i = 0; i<airConditScenceList.size(); i++){
                        if (id==airConditScenceList.get(i).getId()){
                            airCondit = airConditScenceList.get(i);
                        }
                    }
                    // This entry carries no online flag here, so the offline icon is removed from
                    // the layout.
                    ivOffline.setVisibility( View.GONE);
                    ivDevice.setImageResource(R.mipmap.list_air_conditioner);
                    tvDeviceName.setText(airCondit.getName());
                    tvDeviceRoom.setText(airCondit.getBaseDevice().getName());
                }
                break;
            case REQUEST_PICK_SCENE:
                // Incremented on every confirmed pick; its only reader is the clear flag in
                // pickScene.
                chooseSceneCount++;
                executeScenes = SceneManager.getSelectSingleGatewayScene();
                tvNoScene.setVisibility(View.GONE);
                rvScene.setVisibility(View.VISIBLE);
                // The adapter, layout manager and swipe listener are attached once; later picks
                // only swap the adapter's data.
                if (linkageSceneAdapter == null) {
                    linkageSceneAdapter = new LinkageSceneAdapter(executeScenes, this);
                    rvScene.setLayoutManager(new LinearLayoutManager(this));
                    rvScene.setAdapter(linkageSceneAdapter);
                    rvScene.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
                } else {
                    linkageSceneAdapter.setData(executeScenes);
                }
                break;
            case REQUEST_PUSH_MODE:
                // The push-mode picker selects scenes the same way as the scene picker.
                choosePushMode++;
                executeScenes = SceneManager.getSelectSingleGatewayScene();
                tvNoPushList.setVisibility(View.GONE);
                rvScene.setVisibility(View.VISIBLE);
                if (linkageSceneAdapter == null) {
                    linkageSceneAdapter = new LinkageSceneAdapter(executeScenes, this);
                    rvScene.setLayoutManager(new LinearLayoutManager(this));
                    rvScene.setAdapter(linkageSceneAdapter);
                    rvScene.addOnItemTouchListener(new SwipeItemLayout.OnSwipeItemTouchListener(this));
                } else {
                    linkageSceneAdapter.setData(executeScenes);
                }
                break;
            case REQUEST_EDIT_CODE:
                // The settings screen returns an AirIndexModel as a Serializable under "index".
                // The index and description are recomputed from it, and setAirCnditionParam then
                // brings the switch and parameter row in line.
                AirIndexModel airIndexModel = (AirIndexModel) data.getSerializableExtra("index");
                int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, executeIr.getIrDevice());
                executeIr.setIndex(index);
                executeIr.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                setAirCnditionParam();
                break;
            case REQUEST_PICK_FINGERPRINT:
                // The choice is read from FingerprintManager's shared state, which onCreate
                // cleared.
                fingerprint = FingerprintManager.getSelectedFingerprint();
                System.out.println("fingerprint.getId()" + fingerprint.getId() +"----"+fingerprint.getName()+"----"+fingerprint.getLockDevice());
                // notifyFingerprintChanged reads conditionDevice's mac, so a condition device must
                // already be set when this result arrives.
                notifyFingerprintChanged();
                break;
        }
    }
    /**
     * Threshold state for a temp_hum condition. A type or compare value of 0 means nothing is
     * chosen; otherwise they hold the TYPE_ and COMPARE_ codes below.
     */
    private int tempHumType;
    private int temphumCompare;
    private int temphumNumber;
    private final int TYPE_TEMP = 1;
    private final int TYPE_HUM = 2;
    private final int COMPARE_GREATER = 1;
    private final int COMPARE_SMALLER = 2;
    /**
     * Shows a three-column picker: the quantity, the comparison, and an integer threshold from -20
     * to 100.
     */
    private void showTempHumDialog() {
        final List<String> temphum = new ArrayList<>();
        temphum.add("温度");
        temphum.add("湿度");
        final List<String> compare = new ArrayList<>();
        compare.add("大于");
        compare.add("小于");
        final List<String> number = new ArrayList<>();
        // List position equals value plus 20, so 25 sits at 45 and -20 at 0; the preselection
        // below uses the same offset.
        for (int i = -20; i <= 100; i++) {
            number.add(String.valueOf(i));
        }
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int option3, View v) {
                String tempHumStr = temphum.get(options1);
                // Codes are chosen by comparing label text, so these strings must match the list
                // entries above.
                tempHumType = "温度".equals(tempHumStr) ? TYPE_TEMP : TYPE_HUM;
                String tempHumComp = compare.get(options2);
                temphumCompare = "大于".equals(tempHumComp) ? COMPARE_GREATER : COMPARE_SMALLER;
                temphumNumber = Integer.valueOf(number.get(option3));
                // For example, choosing 温度, 大于 and 30 shows "温度大于30℃"; humidity uses the % suffix.
                tvTempHum.setText(tempHumStr + tempHumComp + temphumNumber + (tempHumType == TYPE_TEMP ? "℃" : "%"));
            }
        }).build();
        pvOptions.setNPicker(temphum, compare, number);
        // The stored codes start at 1, so subtracting one gives the list positions.
        pvOptions.setSelectOptions(tempHumType - 1, temphumCompare - 1, temphumNumber + 20);
        pvOptions.show();
    }

    /**
     * 这里表示条件是门锁
     */
    private void notifyFingerprintChanged() {
        // A lock condition only fires when the switch is on: the switch is forced on, and any
        // uncheck is flipped back with a toast.
        tvTempHum.setVisibility(View.GONE);
        swCondition.setChecked(true);
        swCondition.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!isChecked) {
                swCondition.setChecked(true);
                ToastManager.showToast("门锁只能开不能关");
            }
        });
        // Shows a placeholder until a fingerprint is picked, then its name together with the tip.
        if (fingerprint == null) {
            tvChooseFingerprint.setText(R.string.choose_fingerprint);
            tvChooseFingerprintTip.setVisibility(View.GONE);
        } else {
            tvChooseFingerprint.setText(fingerprint.getName());
            tvChooseFingerprintTip.setVisibility(View.VISIBLE);
        }
        // A mac length of 16 hides both the chooser and the tip, overriding the visibility set
        // just above.
        if(conditionDevice.getMac().length() == 16) {
            tvChooseFingerprint.setVisibility(View.GONE);
            tvChooseFingerprintTip.setVisibility(View.GONE);
        } else {
            tvChooseFingerprint.setVisibility(View.VISIBLE);
            tvChooseFingerprintTip.setVisibility(fingerprint == null ? View.GONE : View.VISIBLE);
        }

    }

    // 设置空调参数
    private void setAirCnditionParam(){
        try {
            // The defaults match the switch listener, and power 0 means on. When power is anything
            // else, the switch and parameter row are left as they are.
            int power=1,mode=0,temp=16;
            if (!TextUtils.isEmpty(executeIr.getIrDesc())){
                JSONObject descObject = new JSONObject(executeIr.getIrDesc());
                power = descObject.optInt("power", 1);
                mode = descObject.optInt("mode", 0);
                temp = descObject.optInt("temp", 16);
            }
            if (power==0){
                // setChecked notifies the switch listener only when the state actually changes; in
                // that case the listener recomputes the index and description from the mode and
                // temperature read from this same JSON.
                swDevice.setChecked(true);
                tvMore.setVisibility(View.VISIBLE);
                layoutParam.setVisibility(View.VISIBLE);
                tvMode.setText(IrDeviceManager.getAirConditionModeResId(mode));
                tvDegree.setText(temp + "℃");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    
    /**
     * Zero-pads each part to two digits, for example 7 and 5 become "07:05".
     */
    private String getTime(TimePicker picker) {
        String hour = picker.getCurrentHour() + "";
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String minute = picker.getCurrentMinute() + "";
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        return hour + ":" + minute;
    }

    /**
     * Builds one flag per weekday from Sunday through Saturday; for example, Monday and Friday
     * give "0100010". The result is sent as the linkage day and checked for a '1' on save.
     */
    private String getRepeat() {
        String str = "";
        str = constractDays(str, cbSun.isChecked());
        str = constractDays(str, cbMon.isChecked());
        str = constractDays(str, cbTue.isChecked());
        str = constractDays(str, cbWed.isChecked());
        str = constractDays(str, cbThu.isChecked());
        str = constractDays(str, cbFri.isChecked());
        str = constractDays(str, cbSat.isChecked());
        return str;
    }

    private String constractDays(String target, boolean checked) {
        return checked ? target + "1" : target + "0";
    }

    /**
     * 计算校验和
     * @param str
     * @return
     */
    public static String makeChecksum(String str) {
        // Null or empty input yields "00".
        if (str == null || str.equals("")) {
            return "00";
        }
        int total = 0;
        int len = str.length();
        int num = 0;
        // An odd length cannot be split into byte pairs, so it also yields "00".
        if (len % 2 != 0) {
            return "00";
        }
        // Adds each two-hex-digit pair as a byte value; for example, "0131" gives 0x01 + 0x31 =
        // 0x32.
        while (num < len) {
            String s = str.substring(num, num + 2);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        // Keeps only the last two lowercase hex digits of the sum; for example, "FF33" sums to 255
        // + 51 = 306 = 0x132, which gives "32".
        String hex = "";
        if(Integer.toHexString(total).length()>2) {
            hex = Integer.toHexString(total).substring(Integer.toHexString(total).length() - 2, Integer.toHexString(total).length());
        }else{
            hex = Integer.toHexString(total);
        }
        return hex;
    }
}
