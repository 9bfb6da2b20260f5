/*
 * Lets the user create or edit a scheduled timer that either switches a device or triggers a
 * scene, then sends it through MqttManager. Launch extras set timerType and edit. In edit mode
 * initUI pulls the timer from TimerManager, and setUI fills the time picker, weekday boxes and
 * selection from it. Device and scene picking happens in child activities whose results arrive in
 * onActivityResult, which fills device, irDeviceChoose/irDeviceOperate, airCondit or multiScene.
 * The title bar's right button reads those fields plus getTime and getRepeat, sends an add or edit
 * request, and closes the screen only when the request reports success.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.DeviceManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.TimerManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.AirDataInfo;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.MultiTimer;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.model.Timer;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 添加和编辑定时器，包含场景定时和设备定时
 */
public class AddTimerActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Values of the "type" launch extra. timerType picks which picker btnChooseDevice opens and
     * which branch the save handler runs.
     */
    public static final int TYPE_DEV = 1;
    public static final int TYPE_SCENE = 2;

    private Button btnChooseDevice;
    private HorizontalTitleLayout titleLayout;
    private Switch swDevice;
    private TextView tvNotChoose;
    private TextView tvDeviceRoom;
    private TextView tvDeviceName;
    private TextView tvSceneName;
    private ImageView ivOffline;
    private ImageView ivDevice;
    private TextView tvMode;
    private TextView tvDegree;
    private TextView tvMore;
    private TextView tvAirName;
    private CheckBox cbSun;
    private CheckBox cbMon;
    private CheckBox cbTue;
    private CheckBox cbWed;
    private CheckBox cbThu;
    private CheckBox cbFri;
    private CheckBox cbSat;
    /**
     * Holds the infrared device, its remote code index and its JSON state description. The switch
     * listener, setUI and the REQUEST_EDIT_CODE result all update it in place.
     */
    private IrDeviceOperate irDeviceOperate;
    /**
     * Built by the save handler for the air conditioner branch, or restored from the edited timer
     * in setUI.
     */
    private AirConditDeviceOperate airConditDeviceOperate;
    private ConstraintLayout layoutParam;

    private ConstraintLayout layoutDevice;

    private TimePicker timePicker;

    private int timerType;

    /**
     * Ordinary device picked in PickDeviceActivity or restored from the edited timer. When it is
     * non-null, the save handler sends a plain on/off operate.
     */
    private BaseDevice device;
    private MultiScene multiScene;
    //是否编辑定时器
    private boolean edit;
    //如果编辑定时器这个字段才有值
    private MultiTimer editTimer;

    /**
     * Request codes passed to startActivityForResult and switched on in onActivityResult.
     */
    private final int REQUEST_CHOOSE_DEV = 1;
    private final int REQUEST_CHOOSE_SCENE = 2;
    private final int REQUEST_EDIT_CODE = 3;
    /**
     * Last devType returned by the device picker: 1 is an ordinary device, 2 infrared, 3 air
     * conditioner.
     */
    private int devType = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // getIntentData has to run before initUI, because initUI branches on timerType and edit.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_timer);
        getIntentData();
        initUI();

    }

    private void getIntentData() {
        // Missing extras default to a device timer in add mode.
        timerType = getIntent().getIntExtra("type", TYPE_DEV);
        edit = getIntent().getBooleanExtra("edit", false);
    }

    private void initUI() {
        btnChooseDevice = findViewById(R.id.btnChooseDevice);
        tvDeviceRoom = findViewById(R.id.tvDeviceRoom);
        ivOffline = findViewById(R.id.ivOffline);
        layoutParam = findViewById(R.id.layoutParam);
        tvMore = findViewById(R.id.tvMore);
        tvMore.setOnClickListener(this);
        tvMode = findViewById(R.id.tvMode);
        tvDegree = findViewById(R.id.tvDegree);
        titleLayout = findViewById(R.id.titleLayout);
        // Save handler. The gateway check comes before the selection check, so with no online
        // gateway the user sees the offline message even when nothing is chosen.
        titleLayout.setRightOnclick(v -> {
            boolean isOpen = swDevice.isChecked();
            // For ordinary devices a checked switch sends operate 1 and an unchecked switch sends
            // 0.
            int operate = isOpen ? 1 : 0;
            Gateway gateway = GatewayManager.getFirstOnlineGateway();
            if (gateway == null) {
                ToastManager.showToast(R.string.gateway_offline);
                return;
            }
            if (timerType == TYPE_DEV && device == null && irDeviceOperate == null&&airCondit==null) {//添加设备定时，但是没有选择设备
                ToastManager.showToast(R.string.not_choose_dev_scene);
                return;
            }
            if (timerType == TYPE_SCENE && multiScene == null) {//添加场景但是没有选择场景
                ToastManager.showToast(R.string.not_choose_dev_scene);
                return;
            }

            boolean success = false;
            Timer timer = null;
            if (edit) {//现在编辑一个已有的定时器
                // The first Timer of the MultiTimer supplies the uuid and id for the device
                // timers' editTimer calls below; a scene timer edits each gateway's Timer.
                timer = editTimer.getTimers().get(0);
            }

            if (timerType == TYPE_DEV) {
                //添加设备定时
                if (device != null) {
                    DeviceOperate deviceOperate = new DeviceOperate(device, operate);
                    try {
                        if (edit) {
                            success = MqttManager.editTimer(timer.getUuid(), timer.getId(), getTime(), getRepeat(), deviceOperate);
                        } else {
                            // Ordinary devices are added on their own gateway, while infrared and
                            // air conditioner timers go to the first online gateway found above.
                            success = MqttManager.addTimer(device.getGateway().getUuid(), deviceOperate, getTime(), getRepeat());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The air conditioner selection is tested before the infrared one, so if both
                // fields are set the infrared branch is skipped.
                if(airCondit!=null){
                 String m;
                    if (operate == 1) {
                        // The payload is the fixed hex prefix followed by the bean's getWai and
                        // getNei strings, with makeChecksum over the whole string appended. The
                        // two prefixes differ only in characters 4 to 6, which setUI reads back to
                        // restore the switch.
                        m = "01310101" + airCondit.getWai() + airCondit.getNei();
                        String code = makeChecksum(m);
                        m = m + code;
                    } else {
                        m = "01310001" + airCondit.getWai() + airCondit.getNei();
                        String code = makeChecksum(m);
                        m = m + code;

                    }

                    airConditDeviceOperate = new AirConditDeviceOperate(airCondit, m);

                    try {
                        if (edit) {
                            success = MqttManager.editTimer(timer.getUuid(), timer.getId(), airConditDeviceOperate, getTime(), getRepeat());
                        } else {
                            success = MqttManager.addTimer(gateway.getUuid(), airConditDeviceOperate, getTime(), getRepeat());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }else if (irDeviceChoose != null) {//添加红外设备定时
                    // Before sending, this looks up a stored code in the local database by device
                    // id, model id and current index. When a non-empty code is found it is
                    // attached to irDeviceOperate; otherwise the operate keeps its existing code.
                    AirDataInfo airDataInfo = DaoHelper.getHelper().queryAir(this, irDeviceOperate.getIrDevice().getId() + "", irDeviceOperate.getIrDevice().getModelId(), irDeviceOperate.getIndex() + "");
                    if (airDataInfo != null) {
                        String code = airDataInfo.getCode();
                        if (!TextUtils.isEmpty(code)) {
                            irDeviceOperate.setCode(code);
                        }
                    }
                    try {
                        if (edit) {
                            success = MqttManager.editTimer(timer.getUuid(), timer.getId(), irDeviceOperate, getTime(), getRepeat());
                        } else {
                            success = MqttManager.addTimer(gateway.getUuid(), irDeviceOperate, getTime(), getRepeat());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } else if (timerType == TYPE_SCENE) {
                //添加场景定时
                if (multiScene == null) {//没有选择场景
                    ToastManager.showToast(R.string.choose_scene_plz);
                    return;
                }
                // Scene timers also need the gateway that owns the scene to be online, beyond the
                // first-online-gateway check above.
                if (!SceneManager.isSceneGatewayOnline(multiScene)) {
                    //场景所在的网关离线
                    ToastManager.showToast(R.string.gateway_offline);
                    return;
                }
                try {
                    if (edit) {
                        // Editing sends each gateway's timer the id of the scene on that gateway,
                        // and success is set true without checking the return values. The timers
                        // are copied first: a gateway's new timer list regroups them meanwhile.
                        for (Timer gatewayTimer : new ArrayList<>(editTimer.getTimers())) {
                            Scene scene = multiScene.getScene(gatewayTimer.getUuid());
                            if (scene != null) {
                                MqttManager.editTimer(gatewayTimer.getUuid(), gatewayTimer.getId(), scene.getId(), getTime(), getRepeat());
                            }
                        }
                        success = true;
                    } else {
                        // addTimer sends one request per scene and throws unless all of them went
                        // through, so success is set only when every request succeeded.
                        addTimer(multiScene);
                        success = true;
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Exceptions above are only logged and leave success false, so the screen stays open
            // for another try.
            if (success) {//添加定时成功
                finish();
            }
        });
        tvNotChoose = findViewById(R.id.tvNotChoose);
        tvDeviceName = findViewById(R.id.tvDeviceName);
        ivDevice = findViewById(R.id.ivTimerDevice);
        swDevice = findViewById(R.id.swDevice);

        // Only infrared selections need their command rebuilt when the switch changes.
        swDevice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (irDeviceOperate == null) {//当前没有有选择的红外设备，不需要更新指令
                return;
            }

            // Type 1 infrared devices are handled as air conditioners. A checked switch maps to
            // c_onoff 0 and an unchecked one to 1. Mode and temperature are carried over from the
            // current irDesc, so toggling does not reset them.
            if (irDeviceOperate.getIrDevice().getType() == 1) {

                try {
                    int onoff = 1;
                    int mode = 0;
                    int temp = 16;
                    //指令中的温度是相对16度的偏移
                    int tempOffset = 0;
                    if (!TextUtils.isEmpty(irDeviceOperate.getIrDesc())) {
                        JSONObject jsonObject = new JSONObject(irDeviceOperate.getIrDesc());
                        mode = jsonObject.optInt("mode", 0);
                        temp = jsonObject.optInt("temp", 16);
                        // Example: a stored temp of 26 gives offset 10. An empty irDesc leaves
                        // mode 0, temp 16 and offset 0.
                        tempOffset = temp - 16;
                    }
                    // The mode and temperature panel and the tvMore link are shown only while the
                    // switch is checked.
                    if (isChecked) {
                        tvMore.setVisibility(View.VISIBLE);
                        layoutParam.setVisibility(View.VISIBLE);
                        onoff = 0;
                        int tempResId = IrDeviceManager.getAirConditionModeResId(mode);
                        tvMode.setText(tempResId);
                        tvDegree.setText(temp + "℃");
                    } else {
                        tvMore.setVisibility(View.GONE);
                        layoutParam.setVisibility(View.GONE);
                    }

                    AirIndexModel airIndexModel = new AirIndexModel();
                    airIndexModel.setC_onoff(onoff);
                    airIndexModel.setC_mode(mode);
                    airIndexModel.setC_temp(tempOffset);
                    // The index is recomputed from the model and the device, and irDesc is
                    // regenerated from the same model, so the two stay in step.
                    int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, irDeviceOperate.getIrDevice());
                    irDeviceOperate.setIndex(index);
                    irDeviceOperate.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Other infrared types never show the parameter panel; both views end up hidden
                // whichever way the switch goes.
                if (!isChecked) {
                    tvMore.setVisibility(View.GONE);
                    layoutParam.setVisibility(View.GONE);
                }
                layoutParam.setVisibility(View.GONE);
                tvMore.setVisibility(View.GONE);
            }
        });
        timePicker = findViewById(R.id.timePicker);
        cbMon = findViewById(R.id.cbMon);
        cbTue = findViewById(R.id.cbTue);
        cbWed = findViewById(R.id.cbWed);
        cbThu = findViewById(R.id.cbThu);
        cbFri = findViewById(R.id.cbFri);
        cbSat = findViewById(R.id.cbSat);
        cbSun = findViewById(R.id.cbSun);
        layoutDevice = findViewById(R.id.layoutDevice);
        tvSceneName = findViewById(R.id.tvSceneName);
        tvAirName = findViewById(R.id.tvAirName);

        // Scene timers show the scene name view instead of the room and device name.
        if (timerType == TYPE_DEV) {
            btnChooseDevice.setText(R.string.choose_device);
        } else if (timerType == TYPE_SCENE) {
            btnChooseDevice.setText(R.string.choose_scene);
            tvDeviceRoom.setVisibility(View.GONE);
            tvDeviceName.setVisibility(View.GONE);
            tvSceneName.setVisibility(View.VISIBLE);
        }

        // setUI needs editTimer, so the fetch from TimerManager must come first. Callers of
        // startEdit must have stored the timer there beforehand.
        if (edit) {//编辑已有定时器
            titleLayout.setTitleContent(R.string.edit_timer);
            editTimer = TimerManager.getEditTimer();
            setUI();
        }
    }


    private void setUI() {
        // Only the first Timer decides what kind of timer is being edited.
        Timer timer = editTimer.getTimers().get(0);
        String time = editTimer.getExecuteTime();
        // executeTime is parsed as "HH:mm". On a parse failure the exception is logged and the
        // picker keeps its current time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = dateFormat.parse(time);
            timePicker.setCurrentHour(date.getHours());
            timePicker.setCurrentMinute(date.getMinutes());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The repeat string is read one character per day from Sunday to Saturday, the same order
        // getRepeat writes; "0100010" checks Monday and Friday. Each character must be a digit,
        // any digit other than 1 unchecks its box, and characters past the seventh are ignored.
        String repeat = editTimer.getRepeat();
        for (int i = 0; i < repeat.length(); i++) {
            int day = Integer.valueOf(repeat.substring(i, i + 1));
            switch (i) {
                case 0:
                    cbSun.setChecked(day == 1 ? true : false);
                    break;
                case 1:
                    cbMon.setChecked(day == 1 ? true : false);
                    break;
                case 2:
                    cbTue.setChecked(day == 1 ? true : false);
                    break;
                case 3:
                    cbWed.setChecked(day == 1 ? true : false);
                    break;
                case 4:
                    cbThu.setChecked(day == 1 ? true : false);
                    break;
                case 5:
                    cbFri.setChecked(day == 1 ? true : false);
                    break;
                case 6:
                    cbSat.setChecked(day == 1 ? true : false);
                    break;
            }

        }
        // A timer with none of the three operate kinds is shown as a scene timer only if it
        // carries a scene. Otherwise the selection views are left unchanged.
        if (timer.getDeviceOperate() == null && timer.getIrDeviceOperate() == null&&timer.getAirConditDeviceOperate() == null) {
            if (timer.getScene() != null) {
                //场景定时
                btnChooseDevice.setText(R.string.choose_scene);
                tvDeviceRoom.setVisibility(View.GONE);
                tvSceneName.setVisibility(View.VISIBLE);
                tvNotChoose.setVisibility(View.GONE);
                layoutDevice.setVisibility(View.VISIBLE);
                swDevice.setVisibility(View.GONE);
                // multiScene is restored so the save handler can find the scene id for editTimer.
                multiScene = editTimer.getTimers().get(0).getScene().getMultiScene();
                tvDeviceName.setText(multiScene.getName());
                ivDevice.setImageResource(SceneManager.getScenePic(multiScene.getPic()));
                tvSceneName.setText(multiScene.getName());
            }

        } else {
            //设备定时
            btnChooseDevice.setText(R.string.choose_device);
            // This reset runs before irDeviceOperate is assigned, so the switch listener returns
            // early and rebuilds nothing.
            swDevice.setChecked(false);
            tvMore.setVisibility(View.GONE);
            layoutParam.setVisibility(View.GONE);

            tvNotChoose.setVisibility(View.GONE);
            layoutDevice.setVisibility(View.VISIBLE);

            DeviceOperate deviceOperate = timer.getDeviceOperate();
            if (deviceOperate != null) {
                //非红外设备定时
                device = timer.getDeviceOperate().getDevice();

                ivOffline.setVisibility(device.isOnline() ? View.INVISIBLE : View.VISIBLE);
                tvDeviceName.setText(device.getName());
                ivDevice.setImageResource(DeviceManager.getDevSrc(device.getType(), device.getDevIndex()));
                tvDeviceRoom.setText(device.getRoom().getName());
                boolean isOpen = timer.getDeviceOperate().getOperate() == 1;
                swDevice.setChecked(isOpen);
                tvAirName.setVisibility(View.GONE);
            } else if (timer.getIrDeviceOperate() != null) {
                //红外设备定时
                IrDevice irDevice = timer.getIrDeviceOperate().getIrDevice();
                irDeviceOperate = timer.getIrDeviceOperate();
                irDeviceChoose = irDevice;
                // An infrared device's online state is taken from its remote.
                ivOffline.setVisibility(irDevice.getIrRemote().isOnline() ? View.INVISIBLE : View.VISIBLE);
                tvDeviceName.setText(irDevice.getName());
                ivDevice.setImageResource(IrDeviceManager.getDevSrc(irDevice.getType()));
                tvDeviceRoom.setText(irDevice.getRoom().getName());
                tvAirName.setVisibility(View.GONE);
                String irDesc = irDeviceOperate.getIrDesc();
                try {
                   // Checking the switch here fires the listener, which now sees irDeviceOperate
                   // and rebuilds its index and irDesc from the stored mode and temperature. A
                   // decode failure is logged and the switch stays off.
                   AirIndexModel airIndexModel=IrDeviceManager.getAirIndexModel(irDesc);
                    swDevice.setChecked(airIndexModel.getC_onoff() == 0 ? true : false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Shows mode and temperature when the stored power value is 0.
                setAirCnditionParam();
            } else if (timer.getAirConditDeviceOperate() != null) {

                AirConditBean.DataBean.AirConditionerInsideListBean airConditScene = timer.getAirConditDeviceOperate().getAirConditionerInsideListBean();
                airConditDeviceOperate = timer.getAirConditDeviceOperate();
                airCondit = airConditScene;
                // Characters 4 to 6 of the stored payload are "01" for the prefix the save handler
                // uses when the switch is on, so the switch reflects the saved command.
                if (airConditDeviceOperate.getPassThoughDataOpen().substring(4, 6).equals("01")) {
                    swDevice.setChecked(true);
                } else {
                    swDevice.setChecked(false);
                }
                ivDevice.setImageResource(R.mipmap.list_air_conditioner);
                tvAirName.setText(airConditScene.getName());
                tvDeviceName.setVisibility(View.GONE);
                tvDeviceRoom.setVisibility(View.GONE);

            }
        }

    }

    /**
     * Sends one add request per Scene in the MultiScene, each to that scene's own uuid. A failing
     * scene is logged and the loop goes on to the next one; afterwards an unchecked exception is
     * thrown if any scene failed.
     */
    private void addTimer(MultiScene multiScene) {
        List<Scene> scenes = multiScene.getScenes();
        boolean allSent = true;
        for (Scene scene : scenes) {
            try {
                if (!MqttManager.addTimer(scene.getUuid(), scene.getId(), getTime(), getRepeat())) {
                    allSent = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
                allSent = false;
            }
        }
        if (!allSent) {
            throw new IllegalStateException("timer not added for every scene");
        }
    }

    /**
     * Zero-pads hour and minute from the picker: 9 and 5 give "09:05", and 14 and 30 give "14:30".
     */
    private String getTime() {
        String time = "";
        String hour = timePicker.getCurrentHour() + "";
        String min = timePicker.getCurrentMinute() + "";
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        if (min.length() == 1) {
            min = "0" + min;
        }
        time = hour + ":" + min;
        return time;
    }

    /**
     * Builds a seven-character mask from Sunday to Saturday, "1" for each checked day; with no box
     * checked it is "0000000".
     */
    private String getRepeat() {
        String repeat = "";
        repeat = constractDays(repeat, cbSun.isChecked());
        repeat = constractDays(repeat, cbMon.isChecked());
        repeat = constractDays(repeat, cbTue.isChecked());
        repeat = constractDays(repeat, cbWed.isChecked());
        repeat = constractDays(repeat, cbThu.isChecked());
        repeat = constractDays(repeat, cbFri.isChecked());
        repeat = constractDays(repeat, cbSat.isChecked());
        return repeat;
    }

    /**
     * Appends one mask character and returns the new string, since Java strings are immutable.
     */
    private String constractDays(String repeat, boolean isChecked) {
        String temp;
        if (isChecked) {
            temp = "1";
        } else {
            temp = "0";
        }
        repeat = repeat + temp;
        return repeat;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnChooseDevice:
                Intent intent = null;
                if (timerType == TYPE_DEV) {
                    // Both pickers get type 2 and clear true. The chosen item comes back through
                    // the managers' selection lists, which onActivityResult reads.
                    intent = new Intent(AddTimerActivity.this, PickDeviceActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("clear", true);
                    startActivityForResult(intent, REQUEST_CHOOSE_DEV);
                } else if (timerType == TYPE_SCENE) {
                    intent = new Intent(AddTimerActivity.this, PickSceneActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("clear", true);
                    startActivityForResult(intent, REQUEST_CHOOSE_SCENE);
                }
                break;
            case R.id.tvMore:
                // The infrared state editor answers with REQUEST_EDIT_CODE, handled in
                // onActivityResult.
                IrSceneSettingActivity.start(this, irDeviceOperate.getIrDevice().getId(), irDeviceOperate.getIrDesc(), REQUEST_EDIT_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results leave every field unchanged.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CHOOSE_DEV:
                // The switch is unchecked before the new selection is stored, so if this fires the
                // listener, the listener acts on the previous irDeviceOperate.
                swDevice.setChecked(false);
                tvMore.setVisibility(View.GONE);
                layoutParam.setVisibility(View.GONE);

                tvNotChoose.setVisibility(View.GONE);
                layoutDevice.setVisibility(View.VISIBLE);
                tvDeviceName.setVisibility(View.VISIBLE);
                tvDeviceRoom.setVisibility(View.VISIBLE);
                // A missing devType extra is treated as an ordinary device.
                int devType = data.getIntExtra("devType", 1);
                this.devType = devType;
                // Each branch clears the selection fields of the other kinds.
                if (devType == 1) {
                    irDeviceOperate = null;
                    irDeviceChoose = null;
                    airCondit = null;
                    // The first entry of the gateway manager's selection list is taken as the
                    // picked device.
                    device = GatewayManager.getSelectDevice().get(0);
                    ivOffline.setVisibility(device.isOnline() ? View.INVISIBLE : View.VISIBLE);
                    tvDeviceName.setText(device.getName());
                    ivDevice.setImageResource(DeviceManager.getDevSrc(device.getType(), device.getDevIndex()));
                    tvDeviceRoom.setText(device.getRoom().getName());
                    tvAirName.setVisibility(View.GONE);
                } else if (devType == 2) {//添加红外设备
                    device = null;
                    airCondit = null;
                    irDeviceChoose = IrRemoteManager.getSelectIr().get(0);
                    ivOffline.setVisibility(irDeviceChoose.getIrRemote().isOnline() ? View.INVISIBLE : View.VISIBLE);


                    irDeviceOperate = new IrDeviceOperate(irDeviceChoose);
                    // A new infrared selection starts with c_onoff 1, matching the switch that was
                    // just unchecked. Mode and temperature keep the model's defaults.
                    AirIndexModel airIndexModel = new AirIndexModel();
                    airIndexModel.setC_onoff(1);
                    int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, irDeviceOperate.getIrDevice());
                    irDeviceOperate.setIndex(index);
                    irDeviceOperate.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                    tvDeviceName.setText(irDeviceChoose.getName());
                    ivDevice.setImageResource(IrDeviceManager.getDevSrc(irDeviceChoose.getType()));
                    tvDeviceRoom.setText(irDeviceChoose.getRoom().getName());
                    tvAirName.setVisibility(View.GONE);
                } else if (devType==3)
                {
                    device = null;
                    irDeviceOperate = null;
                    irDeviceChoose = null;
                    // Matches the returned id against the air conditioner list; the last match
                    // wins. With no match, airCondit keeps its earlier value.
                    int intExtra = data.getIntExtra("id", 0);
                    List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditScenceList = AirConditionManager.getAirConditScenceList();
                    for (int i = 0; i < airConditScenceList.size(); i++) {
                        if (intExtra == airConditScenceList.get(i).getId()) {
                            airCondit = airConditScenceList.get(i);
                        }
                    }

                    tvAirName.setText(airCondit.getName());
                    tvAirName.setVisibility(View.VISIBLE);
                    tvDeviceName.setVisibility(View.GONE);
                    tvDeviceRoom.setVisibility(View.GONE);
                    ivDevice.setImageResource(R.mipmap.list_air_conditioner);
                }

                break;
            case REQUEST_CHOOSE_SCENE: {
                tvNotChoose.setVisibility(View.GONE);
                layoutDevice.setVisibility(View.VISIBLE);
                swDevice.setVisibility(View.GONE);
                tvAirName.setVisibility(View.GONE);
                // The first selected MultiScene is used. The on/off switch is hidden because scene
                // timers carry no operate.
                multiScene = SceneManager.getSelectScene().get(0);
                tvDeviceName.setVisibility(View.GONE);
                ivDevice.setImageResource(SceneManager.getScenePic(multiScene.getPic()));
                tvSceneName.setText(multiScene.getName());
                break;
            }
            case REQUEST_EDIT_CODE: {//编辑红外设备的状态后的回调
                // The editor returns the chosen state as a serialized AirIndexModel under "index".
                // The index and irDesc are rebuilt from it, and then the views are refreshed.
                AirIndexModel airIndexModel = (AirIndexModel) data.getSerializableExtra("index");
                int index = IrRemoteOperatorManager.getAirIndex(airIndexModel, irDeviceOperate.getIrDevice());
                irDeviceOperate.setIndex(index);
                irDeviceOperate.setIrDesc(IrDeviceManager.getIrDesc(airIndexModel));
                setAirCnditionParam();
                break;
            }

        }

    }
    /**
     * Selected air conditioner. Set by the device picker result or by setUI for an edited timer,
     * and read by the save handler, where it is checked before the infrared choice.
     */
    AirConditBean.DataBean.AirConditionerInsideListBean airCondit;
    /**
     * Infrared device from the picker or the edited timer. The save handler tests it only for null
     * and sends irDeviceOperate instead.
     */
    IrDevice irDeviceChoose;
    /**
     * Reads power, mode and temp from irDesc, with defaults 1, 0 and 16. Only when power is 0 does
     * it check the switch and show mode and temperature; with power 1 it leaves the views as they
     * are. Parse failures are logged.
     */
    private void setAirCnditionParam() {
        try {
            int onoff = 1;
            int mode = 0;
            int temp = 16;
            if (!TextUtils.isEmpty(irDeviceOperate.getIrDesc())) {
                JSONObject jsonObject = new JSONObject(irDeviceOperate.getIrDesc());
                onoff = jsonObject.optInt("power", 1);
                mode = jsonObject.optInt("mode", 0);
                temp = jsonObject.optInt("temp", 16);
            }


            if (onoff == 0) {
                swDevice.setChecked(true);
                tvMore.setVisibility(View.VISIBLE);
                layoutParam.setVisibility(View.VISIBLE);
                int tempResId = IrDeviceManager.getAirConditionModeResId(mode);
                tvMode.setText(tempResId);
                tvDegree.setText(temp + "℃");
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the screen in add mode for TYPE_DEV or TYPE_SCENE.
     */
    public static void start(Context context, int type) {
        Intent intent = new Intent(context, AddTimerActivity.class);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in edit mode; initUI then reads the timer from TimerManager.getEditTimer().
     */
    public static void startEdit(Context context, int type) {
        Intent intent = new Intent(context, AddTimerActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("edit", true);
        context.startActivity(intent);
    }

    private AirConditBean.DataBean.AirConditionerInsideListBean airConditBean;

    /**
     * Sums the string as hex byte pairs and returns the low byte of the sum as lowercase hex.
     * Null, empty or odd-length input returns "00", and a pair that is not hex throws. Example:
     * "FF02" gives 255 + 2 = 257, hex "101", trimmed to "01"; "0A0B" gives 21, hex "15".
     */
    public static String makeChecksum(String AIRCONDITION_ON) {


        if (AIRCONDITION_ON == null || AIRCONDITION_ON.equals("")) {
            return "00";
        }
        int checksum = 0;
        if (AIRCONDITION_ON.length() % 2 != 0) {
            return "00";
        }
        for (int i = 0; i < AIRCONDITION_ON.length(); i = i + 2) {

            checksum += Integer.parseInt(AIRCONDITION_ON.substring(i, i + 2), 16);
        }
        String sum;
        if (Integer.toHexString(checksum).length() > 2) {
            sum = Integer.toHexString(checksum).substring(Integer.toHexString(checksum).length() - 2, Integer.toHexString(checksum).length());

        } else sum = Integer.toHexString(checksum);

        return sum;
    }
}
