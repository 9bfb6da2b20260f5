/*
 * Drives an infrared air-conditioner remote screen. Clicks and dial gestures update a set of code
 * fields: power, mode, temperature step, wind speed, wind direction and which parameter changed.
 * getAirIndex turns those fields into a key index according to the device's key sequence and sends
 * it through IrRemoteOperatorManager when the remote is online. onStop saves the fields with
 * insertAirOperate, and initData restores them with getAirOperate, so the screen reopens in the
 * same state. showOnclickStatus treats empty sweep and speed labels as the off state and blocks
 * most controls while they are empty.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.IrRemoteOperatorManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.DbManager;
import com.dd.ddsmart.greendao.mode.AirOperateInfo;
import com.dd.ddsmart.model.AirOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.TempControlView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AirConditionActivity extends BaseActivity implements View.OnClickListener {

    HorizontalTitleLayout title_layout;
    TempControlView air_temp;

    TextView air_room_name;
    TextView air_sweep_tv;
    TextView air_speed_tv;

    /**
     * Screen modes 0 to 2 match the c_mode codes; wind and hot are swapped (c_mode hot 3, wind 4,
     * as constant.AirCondition), so current_mode and c_mode are kept as separate fields;
     * MODE_CLOSE (5) has no c_mode code.
     */
    private final int MODE_AUTO = 0;
    private final int MODE_COLD = MODE_AUTO + 1;
    private final int MODE_DRY = MODE_COLD + 1;
    private final int MODE_WIND = MODE_DRY + 1;
    private final int MODE_HOT = MODE_WIND + 1;
    private final int MODE_CLOSE = MODE_HOT + 1;

    private int current_mode = MODE_CLOSE; //默认为关闭模式

    private IrDevice irDevice;
    private String key_squency;
    private IrRemote irRemote;

    /**
     * Displayed temperature in degrees. switchMode puts it back on the dial when returning to cold
     * or hot, and getAirOperate sets it to c_temp + 16.
     */
    private int number = 24;
    //红外卡编码对应

    private int c_onoff = 0;//开关
    private int c_mode = 1;//模式
    /**
     * c_temp is an offset from 16 degrees, kept within 0..14 by the buttons. The default 8 means
     * 24 degrees and 14 means 30, matching the dial range set in initData.
     */
    private int c_temp = 8;//温度
    private int c_wind = 0;//风速
    private int c_winddir = 0;//扫风（风向）
    /**
     * c_key codes: 0 power, 1 mode, 2 temperature, 3 wind speed, 4 wind direction. The 14-key
     * layout uses it to choose the key, and the 15000 layout adds it to the index.
     */
    private int c_key = 0;//哪项参数发生改变

    /**
     * temp_f is 0 after an increase and 1 after a decrease; in the 14-key layout it selects key 7
     * or 8.
     */
    private int temp_f = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_air_condition);
        getIntentData();

        // Without the "ir" extra, view setup, data loading and listeners are all skipped, because
        // each of them reads irDevice.
        if (irDevice == null)
            return;
        initView();
        initData();
        initListener();

    }

    public void initView() {

        title_layout = findViewById(R.id.title_layout);
        air_temp = findViewById(R.id.air_temp);

        air_room_name = findViewById(R.id.air_room_name);
        air_sweep_tv = findViewById(R.id.air_sweep_tv);
        air_speed_tv = findViewById(R.id.air_speed_tv);
    }

    public void initData() {
        key_squency = irDevice.getKeySquency();
        // The remote is found by device id and dereferenced right away. getAirIndex and the event
        // handler also rely on it.
        irRemote = IrRemoteManager.findIrRemote(irDevice.getId());
        title_layout.setTitleContent(irDevice.getName());
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);

        // The dial covers 16 to 30 degrees and starts at 16; getAirOperate below may move it to
        // the cached temperature.
        air_temp.setAngleRate(3);
        air_temp.setTemp(16, 30, 16);

        air_room_name.setText(irDevice.getRoom().getName());

        getAirOperate();
    }

    public void initListener() {
        air_temp.setOnTempChangeListener(temp -> {
            //控件滚动时触发
        });

        // A finished drag sends a command only in cold or hot mode. c_temp becomes temp - 16, so
        // 26 gives 10, with key 2. temp_f follows the drag direction, so the 14-key layout sends
        // the increase or decrease key. Moving the dial with setTemp fires no completion, so
        // every drag completion in cold or hot mode sends a command.
        air_temp.setOnTempChangeCompleteListener(temp -> {
            //拨动完成
            if (current_mode == MODE_COLD || current_mode == MODE_HOT) {
                temp_f = temp - 16 < c_temp ? 1 : 0;
                c_temp = temp - 16;
                c_key = 2;
                getAirIndex();
            }


        });

    }

    /**
     * Passes the device as a parcelable extra under "ir", which getIntentData reads back.
     */
    public static void startIntent(Context context, IrDevice obj) {
        Intent in = new Intent(context, AirConditionActivity.class);
        in.putExtra("ir", obj);
        context.startActivity(in);
    }

    public void getIntentData() {
        irDevice = getIntent().getParcelableExtra("ir");
    }

    //接收通知
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        // Only IR_REMOTE_CHANGE is handled: it toasts the online state of the remote object
        // already held and refreshes the title icon from it.
        switch (msg.getAction()) {
            case "IR_REMOTE_CHANGE":
                //遥控器在线状态改变
                if (irRemote.isOnline())
                    ToastManager.showToast(R.string.remote_online);
                else
                    ToastManager.showToast(R.string.remote_offline);
                title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
                break;
        }
    }

    @Override
    public void onClick(View view) {
        // Every branch only updates fields and labels, then falls through to getAirIndex at the
        // end. Only the temperature buttons outside cold or hot mode return early, with a tip and
        // no command.
        switch (view.getId()) {
            // Power-on always resets to cold mode at 24 degrees, with auto sweep and auto speed
            // labels and matching codes. c_onoff 0 means on.
            case R.id.air_on:
                //开
                current_mode = MODE_COLD;
                air_temp.setStatu(getResources().getString(R.string.air_cold));

                air_temp.setTemp(24);
                number = 24;

                c_onoff = 0;
                c_key = 0;
                c_mode = 1;
                c_temp = 8;
                c_wind = 0;
                c_winddir = 0;
                air_sweep_tv.setText(getString(R.string.ir_air_auto));
                air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.ir_air_speed_auto));

                break;
            // Off sets c_onoff to 1 and clears both labels. Those empty labels are what
            // showOnclickStatus reads as the off state.
            case R.id.air_off:
                current_mode = MODE_CLOSE;
                air_temp.setTemp(16);
                air_temp.setStatu("------");

                c_onoff = 1;
                c_key = 0;
                air_sweep_tv.setText("");
                air_speed_tv.setText("");
                break;
            case R.id.air_mode:
                // If showOnclickStatus returns true, nothing changes here, yet getAirIndex below
                // still sends the current fields.
                if (showOnclickStatus()) {

                } else {
                    // Mode cycles auto → cold → dry → wind → hot → auto. From the close mode it
                    // also goes to auto.
                    switch (current_mode) {
                        case MODE_AUTO:
                            switchMode(MODE_COLD);
                            break;
                        case MODE_COLD:
                            switchMode(MODE_DRY);
                            break;
                        case MODE_DRY:
                            switchMode(MODE_WIND);
                            break;
                        case MODE_WIND:
                            switchMode(MODE_HOT);
                            break;
                        case MODE_HOT:
                        case MODE_CLOSE:
                            switchMode(MODE_AUTO);
                            break;
                    }
                }
                break;
            case R.id.air_left_right:
                //左右扫风
                if (showOnclickStatus()) {

                } else {
                    // Left-right sweep uses direction codes 3 and 4. Starting from 0, 1, 2 or 4
                    // the sum falls outside 3..4 or lands on 3, giving 3; from 3 it gives 4.
                    c_winddir = c_winddir + 1;
                    if (c_winddir < 3 || c_winddir > 4)
                        c_winddir = 3;
                    c_key = 4;
                    air_sweep_tv.setText(getString(R.string.ir_air_left_right));
                }
                break;
            case R.id.air_up_down:
                if (showOnclickStatus()) {

                } else {
                    //上下扫风
                    c_winddir = c_winddir + 1;
                    // Up-down sweep alternates codes 1 and 2: 0 → 1, 1 → 2, and 2, 3 or 4 all
                    // overflow past 2 and become 1.
                    if (c_winddir > 2)
                        c_winddir = 1;
                    c_key = 4;
                    air_sweep_tv.setText(getString(R.string.ir_air_up_down));
                }
                break;
            case R.id.air_speed:
                if (showOnclickStatus()) {

                } else {
                    //风速
                    c_wind = c_wind + 1;
                    // Speed cycles 0 auto, 1 low, 2 mid, 3 high, then wraps back to 0.
                    c_wind = c_wind % 4;
                    c_key = 3;
                    switch (c_wind) {
                        case 0:
                            air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.ir_air_speed_auto));
                            break;
                        case 1:
                            air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.camera_security_low));
                            break;
                        case 2:
                            air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.camera_security_mid));
                            break;
                        case 3:
                            air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.camera_security_high));
                            break;
                    }
                }
                break;
            case R.id.air_temp_add:
                //温度（增加）
                if (current_mode == MODE_COLD || current_mode == MODE_HOT) {
                    if (showOnclickStatus()) {

                    } else {
                        air_temp.addTemp();
                        number++;
                        c_temp = c_temp + 1;
                        // The upper clamp is 14, which is 30 degrees; number follows the clamped
                        // c_temp.
                        if (c_temp > 14)
                            c_temp = 14;
                        number = c_temp + 16;
                        c_key = 2;
                        temp_f = 0;
                    }

                } else {
                    ToastManager.showToast(R.string.air_mode_tip);
                    return;
                }
                break;
            case R.id.air_temp_reduce:
                //温度（降低）
                if (current_mode == MODE_COLD || current_mode == MODE_HOT) {
                    if (showOnclickStatus()) {

                    } else {
                        air_temp.duceTemp();
                        number--;
                        c_temp = c_temp - 1;
                        // The lower clamp is 0, which is 16 degrees. temp_f 1 selects the decrease
                        // key in the 14-key layout.
                        if (c_temp < 0)
                            c_temp = 0;
                        number = c_temp + 16;
                        c_key = 2;
                        temp_f = 1;
                    }


                } else {
                    ToastManager.showToast(R.string.air_mode_tip);
                    return;
                }
                break;
        }

        // Every path that reaches here sends a code built from the current fields. This includes
        // clicks blocked by showOnclickStatus and view ids not listed above.
        getAirIndex();

    }

    /**
     * Returns early when already in the requested mode, so c_key keeps its old value. Cold and hot
     * restore the last temperature from number, while auto, dry and wind show 24. c_key becomes 1
     * for any other requested value too.
     */
    private void switchMode(int mode) {
        if (current_mode == mode) {
            return;
        }
        switch (mode) {
            case MODE_AUTO:
                air_temp.setTemp(24);
                air_temp.setStatu(getResources().getString(R.string.air_auto));
                current_mode = MODE_AUTO;
                c_mode = 0;
                break;
            case MODE_COLD:
                air_temp.setTemp(number);
                air_temp.setStatu(getResources().getString(R.string.air_cold));
                current_mode = MODE_COLD;
                c_mode = 1;
                break;
            case MODE_DRY:
                air_temp.setTemp(24);

                air_temp.setStatu(getResources().getString(R.string.air_dry));
                current_mode = MODE_DRY;

                c_mode = 2;
                break;
            case MODE_WIND:
                air_temp.setTemp(24);
                air_temp.setStatu(getResources().getString(R.string.air_wind));
                current_mode = MODE_WIND;
                c_mode = 4;
                break;
            case MODE_HOT:
                air_temp.setTemp(number);
                air_temp.setStatu(getResources().getString(R.string.air_hot));
                current_mode = MODE_HOT;
                c_mode = 3;
                break;
            default:
                break;
        }
        c_key = 1;
    }


    //控制空调或者获取空调的索引
    public void getAirIndex() {

        // key_squency must parse as an integer. The value 14, 3000 or 15000 selects the layout;
        // any other value leaves nIndex at 1.
        int RType = Integer.parseInt(key_squency);
        int nIndex = 1;
        LogUtil.d("plue", "getAirIndex" + "   "
                + "RType: " + RType + "  "
                + "c_onoff: " + c_onoff + "  "
                + "c_mode: " + c_mode + "  "
                + "c_temp: " + c_temp + "  "
                + "c_wind: " + c_wind + "  "
                + "c_winddir: " + c_winddir + "  "
                + "c_key: " + c_key
        );
        switch (RType) {
            case 14:
                // The 14-key layout sends one key per change. c_onoff 0 or 1 gives keys 0 or 1;
                // modes 0..4 give 2..6; temperature gives 7 or 8; speeds 0..3 give 9..12;
                // directions 0..4 give 13..17.
                switch (c_key) {
                    case 0:
                        nIndex = c_onoff;
                        break;
                    case 1:
                        nIndex = 2 + c_mode;
                        break;
                    case 2:
                        nIndex = temp_f == 0 ? 7 : 8;//temp_f 0为加，1为减
                        break;
                    case 3:
                        nIndex = 9 + c_wind;
                        break;
                    case 4:
                        nIndex = 13 + c_winddir;
                        break;
                }
                break;
            case 3000:
                // This is a mixed-radix index. Example: on, cold (mode 1), 24 degrees (c_temp 8),
                // auto speed and direction 0 give 1 + 0 + 300 + 160 + 0 + 0 = 461.
                nIndex = 1 + c_onoff * 1500 + c_mode * 300 + c_temp * 20 + c_wind * 5 + c_winddir;
                break;
            case 15000:

                // The weights are 7500, 1500, 100, 25 and 5, plus c_key itself. Example: the same
                // state after a temperature change (c_key 2) gives 1 + 0 + 1500 + 800 + 0 + 0 + 2
                // = 2303.
                nIndex = 1 + c_onoff * 7500 + c_mode * (5 * 30 * 10) + c_temp * (10 * 10) + c_wind * (5 * 5) + c_winddir * 5 + c_key;
                break;
        }
        // Sends the device id, model id and index as strings. When the remote is offline it only
        // toasts, and the fields keep their new values.
        if (irRemote.isOnline())
            IrRemoteOperatorManager.OperateAir(this, irDevice.getId() + "", irDevice.getModelId(), nIndex + "");
        else
            ToastManager.showToast(R.string.remote_offline);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Saves the current fields every time the screen stops, so getAirOperate can restore them
        // on the next open.
        insertAirOperate();
    }

    /**
     * Every field is stored as a decimal string, and getAirOperate parses each one back with
     * Integer.parseInt.
     */
    public void insertAirOperate() {
        AirOperate airOperate = new AirOperate();
        airOperate.setIrId(irDevice.getId() + "");
        airOperate.setName(irDevice.getName());
        airOperate.setOnoff(c_onoff + "");
        airOperate.setTemp(c_temp + "");
        airOperate.setMode(c_mode + "");
        airOperate.setSweep(c_winddir + "");
        airOperate.setSpeed(c_wind + "");
        airOperate.setKey(c_key + "");
        airOperate.setTemp_f(temp_f + "");
        DaoHelper.getHelper().insertAirOperateData(AirConditionActivity.this, airOperate);
    }


    /**
     * true 不能点击
     */

    public boolean showOnclickStatus() {
        String sweep = air_sweep_tv.getText().toString().trim();

        String linkTv = air_speed_tv.getText().toString().trim();

        // Non-empty sweep and speed labels mean the device is on, so the click may act.
        if (!TextUtils.isEmpty(sweep) && !TextUtils.isEmpty(linkTv))
            return false;
        else {
            // In the off state, the stored record for this device is rewritten with onoff "0" (on)
            // and the current fields. It is then reloaded through getAirOperate, which repaints
            // the labels; true is still returned, so this click does nothing.
            AirOperateInfo airOperateInfo = DaoHelper.getHelper().queryAirOperate(AirConditionActivity.this, irDevice.getId() + "");
            if (airOperateInfo != null) {
                airOperateInfo.setOnoff("0");
                airOperateInfo.setTemp(c_temp + "");
                airOperateInfo.setMode(c_mode + "");

                airOperateInfo.setSweep(c_winddir + "");

                airOperateInfo.setSpeed(c_wind + "");
                airOperateInfo.setKey(c_key + "");
                airOperateInfo.setTemp_f(temp_f + "");
                DbManager.getInstance().getDaoSession(AirConditionActivity.this).getAirOperateInfoDao().update(airOperateInfo);
                getAirOperate();
            }
        }

        return true;

    }

    //从缓存拿数据
    public void getAirOperate() {
        // A missing record leaves all fields at their defaults.
        AirOperate airCondition = DaoHelper.getHelper().queryAirOperateData(this, irDevice.getId() + "");
        if (airCondition == null)
            return;

        if (!TextUtils.isEmpty(airCondition.getOnoff())) {
            c_onoff = Integer.parseInt(airCondition.getOnoff());
            // A stored onoff of 1 (off) stops the restore here. Mode, temperature and labels keep
            // their defaults, and the empty labels keep showOnclickStatus blocking clicks.
            if (c_onoff == 1)
                return;
        }

        if (!TextUtils.isEmpty(airCondition.getMode())) {
            c_mode = Integer.parseInt(airCondition.getMode());
            Log.e("getAirOperate", c_mode + "");
            switch (c_mode) {
                case 0:
                    air_temp.setStatu(getResources().getString(R.string.air_auto));
                    current_mode = MODE_AUTO;
                    break;
                case 1:
                    air_temp.setStatu(getResources().getString(R.string.air_cold));
                    current_mode = MODE_COLD;
                    break;
                case 2:
                    air_temp.setStatu(getResources().getString(R.string.air_dry));
                    current_mode = MODE_DRY;
                    break;
                case 4:
                    air_temp.setStatu(getResources().getString(R.string.air_wind));
                    current_mode = MODE_WIND;
                    break;
                case 3:
                    air_temp.setStatu(getResources().getString(R.string.air_hot));
                    current_mode = MODE_HOT;
                    break;
            }
        }
        if (!TextUtils.isEmpty(airCondition.getTemp())) {
            // setTemp does not fire the completion listener, so nothing is absorbed; number is kept
            // at the same c_temp + 16.
            c_temp = Integer.parseInt(airCondition.getTemp());
            air_temp.setTemp(c_temp + 16);
            number = c_temp + 16;
        }

        if (!TextUtils.isEmpty(airCondition.getSweep())) {
            c_winddir = Integer.parseInt(airCondition.getSweep());
            // Direction labels: 0 is auto, 1–2 up-down, 3–4 left-right; any other stored value
            // leaves the label unchanged.
            if (c_winddir == 0) {
                air_sweep_tv.setText(getString(R.string.ir_air_auto));
            }
            if (c_winddir <= 2 && c_winddir > 0) {
                air_sweep_tv.setText(getString(R.string.ir_air_up_down));
            }
            if (c_winddir <= 4 && c_winddir > 2) {
                air_sweep_tv.setText(getString(R.string.ir_air_left_right));
            }

        }

        if (!TextUtils.isEmpty(airCondition.getSpeed())) {
            c_wind = Integer.parseInt(airCondition.getSpeed());

            switch (c_wind) {
                case 0:
                    air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.ir_air_speed_auto));
                    break;
                case 1:
                    air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.camera_security_low));
                    break;
                case 2:
                    air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.camera_security_mid));
                    break;
                case 3:
                    air_speed_tv.setText(getString(R.string.ir_air_speed) + "：" + getString(R.string.camera_security_high));
                    break;
            }


        }

        // c_key and temp_f are restored so a later send without a new change repeats the last key.
        if (!TextUtils.isEmpty(airCondition.getKey())) {
            c_key = Integer.parseInt(airCondition.getKey());
        }

        if (!TextUtils.isEmpty(airCondition.getTemp_f())) {
            temp_f = Integer.parseInt(airCondition.getTemp_f());
        }
    }

}
