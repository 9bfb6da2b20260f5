/*
 * Edits the air-conditioner settings a scene will apply to one indoor unit, addressed by an
 * outdoor code and an indoor code taken from the launching intent. On create it sends a
 * status-query frame over MQTT and waits for the reply. The matching reply arrives through
 * EventBus and sets the temperature, mode and wind-speed highlights, and it decides whether the
 * controls react. Each press builds a hex frame into a buffer field: protocol byte, command,
 * value, "01", unit address and checksum. The title bar's Done button hands the mode, temperature
 * and wind buffers to AirConditionManager and returns RESULT_OK.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditioner;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirConditSceneActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalTitleLayout titleLayout;
    ConstraintLayout clListTop;
    List<String> airGatewayList = new ArrayList<>();//查找网关
    List<AirConditioner.DataBean> airList = new ArrayList<>();//查找网关下的设备

    /**
     * Static so that the static showDeviceStatu can write the reported temperature and move the
     * mode and wind highlights.
     */
    private static TextView tvShowTemp;
    private ImageButton ibTempReduce, ibTempAdd;
    private static ImageButton ibWarm, ibCold, ibAuto, ibWind, ibSpeedHigh, ibSpeedMedium, ibSpeedLow;
    private GridLayoutManager manager;

    String wjCode;
    String njCode;

    private static Context mContext;
    private BaseDevice device;

    /**
     * Leading byte of every control frame built by getBuilder.
     */
    String firstStr = "01";//协议标识
    /**
     * Command byte and value of the power frame; openZYKT sets the value to "01" or "00".
     */
    String openStr = "31";//开关
    String openValueStr = "01";//控制字

    /**
     * Set to getHex16(1), i.e. "01", each time getBuilder runs, so every control frame carries it
     * after the value byte.
     */
    String fourthstr = "";//设备地址

    String modeStr = "";
    String modeValueStr = "";

    String windStr = "";
    String windValueStr = "";

    String tempStr = "";
    String tempValueStr = "";

    String searchStr = "";//查找状态
    String searchValueStr = "";//查找状态

    /**
     * Finished frames, each already ending with its checksum; a buffer whose setting was never
     * touched on this screen is still null when Done passes it on.
     */
    private String mqttBuffer;
    private String mqttBufferMode;
    private String mqttBufferWind;
    private String mqttBufferTemp;

    /**
     * Static, so it keeps its value across instances of this screen; a status reply overwrites it
     * with the unit's temperature and chooseTemp steps it by one.
     */
    private static int initTemp = 26;//初始温度
    private final int openType = 1, modeType = 2, windType = 3, tempType = 4;

    private String searchBuffer;

    /**
     * Lower-case hex digits indexed by getHex16.
     */
    private static final String[] hexArray = {"0", "1", "2", "3", "4", "5", "6", "7", "8",
            "9", "a", "b", "c", "d", "e", "f"};
    /**
     * Command prefix of the status query sent by getStatus.
     */
    private String deviceStatuCode = "";

    /**
     * Outdoor code followed by indoor code; it is the address inside every frame and the key that
     * incoming replies are matched against.
     */
    String nWJCode = "";
    String mqttCodeDetail = "";
    String allSearchBuffer = "";

    /**
     * Starts false and changes only through a status reply or openZYKT; while false, mode, wind
     * and temperature presses show a toast and build nothing.
     */
    static boolean onLine;

    public AirConditSceneActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_aircondit);
        // Kept statically because showDeviceStatu has no instance to load drawables from.
        mContext = this;
        // Registration lets onEventMainThread receive the status replies that getStatus asks for.
        setRegisterEventBus(true);

        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setRightBackText("完成");
        clListTop = (ConstraintLayout) findViewById(R.id.clListTop);
        tvShowTemp = findViewById(R.id.tvShowTemp);
        ibTempReduce = findViewById(R.id.ibTempReduce);
        ibTempAdd = findViewById(R.id.ibTempAdd);
        ibAuto = findViewById(R.id.ibAuto);
        ibAuto.setOnClickListener(this);
        ibCold = findViewById(R.id.ibCold);
        ibCold.setOnClickListener(this);
        ibWarm = findViewById(R.id.ibWarm);
        ibWarm.setOnClickListener(this);
        ibWind = findViewById(R.id.ibWind);
        ibWind.setOnClickListener(this);
        ibSpeedLow = findViewById(R.id.ibSpeedLow);
        ibSpeedLow.setOnClickListener(this);
        ibSpeedMedium = findViewById(R.id.ibSpeedMedium);
        ibSpeedMedium.setOnClickListener(this);
        ibSpeedHigh = findViewById(R.id.ibSpeedHigh);
        ibSpeedHigh.setOnClickListener(this);
        manager = new GridLayoutManager(mContext, 4);


        // initData sends the status query first; initView then shows "--", which stays until a
        // reply is decoded.
        initData();
        initView();

    }

    private void initData() {
        // Both codes come from the extras written by start; getStatus joins them into nWJCode.
        wjCode = getIntent().getStringExtra("wai");
        njCode = getIntent().getStringExtra("nei");
        // Requires AirConditionManager to already hold the unit chosen for the scene; the device
        // taken from it supplies the mac, type and gateway uuid of every MQTT payload.
        AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean = AirConditionManager.getAirConOperateScene().getAirConditionerInsideListBean();
        device = airConditionerInsideListBean.getBaseDevice();
        Log.e("11111", "" + device.getId());
        titleLayout.setTitleContent(airConditionerInsideListBean.getName());

        airList = AirConditionManager.getNeedAirConditionerList();
        getStatus(wjCode, njCode);
        // Done forwards the three built frames together with both codes, then closes the screen
        // with RESULT_OK.
        titleLayout.setRightOnclick(v -> {
            AirConditionManager.setAirCondit(wjCode, njCode, mqttBufferMode,mqttBufferTemp,mqttBufferWind);
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        });
    }


    /**
     * Builds the query frame and shows the loading indicator, which stays until onEventMainThread
     * accepts a reply for this address. Example: wjCode "02" and njCode "03" give "015001010203";
     * the bytes 01+50+01+01+02+03 sum to 0x58, so the sent buffer is "01500101020358".
     */
    public void getStatus(String wjCode, String njCode) {
        showLoading();
        nWJCode = wjCode + njCode;
        deviceStatuCode = "01500101";
        searchBuffer = deviceStatuCode + nWJCode;
        searchBuffer = searchBuffer+makeChecksum(searchBuffer);
        MqttManager.setAirCondionerParam(device,requestMqttCmd(searchBuffer));
    }

    private void initView() {
        titleLayout.setRightBackTextVis(View.VISIBLE);
        tvShowTemp.setText("--");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mContext == this) {
            mContext = null;
            tvShowTemp = null;
            ibWarm = null;
            ibCold = null;
            ibAuto = null;
            ibWind = null;
            ibSpeedHigh = null;
            ibSpeedMedium = null;
            ibSpeedLow = null;
        }
    }

    /**
     * Maps each button to a protocol value: modes heating 08, cooling 01, auto 02, fan 04; wind
     * speeds low 04, medium 02, high 01. showDeviceStatu decodes replies with the same codes.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ibTempReduce://温度减
                chooseTemp("reduce");
                break;
            case R.id.ibTempAdd://温度增
                chooseTemp("add");
                break;
            case R.id.ibWarm://制热
                chooseMode("08");
                break;
            case R.id.ibCold://制冷
                chooseMode("01");
                break;
            case R.id.ibAuto://自动
                chooseMode("02");
                break;
            case R.id.ibWind://送风
                chooseMode("04");
                break;
            case R.id.ibSpeedLow://低风
                chooseWind("04");
                break;
            case R.id.ibSpeedMedium://中风
                chooseWind("02");
                break;
            case R.id.ibSpeedHigh://高风
                chooseWind("01");
                break;
            default:
                break;
        }
    }

    /**
     * Assembles the frame for one setting from the command and value fields the caller set just
     * before, then appends makeChecksum of all preceding text. Example: cooling with nWJCode
     * "0203" gives "013301010203"; the bytes 01+33+01+01+02+03 sum to 0x3b, so mqttBufferMode
     * becomes "0133010102033b".
     */
    private void getBuilder(int chooseType) {
        fourthstr = getHex16(1);
        String nCode = this.nWJCode;

        switch (chooseType) {
            // The power case also refreshes the temperature text, showing initTemp when on and
            // "--" when off.
            case openType:
                mqttBuffer = firstStr + openStr + openValueStr + fourthstr + nCode;
                if (onLine) {
                    tvShowTemp.setText("" + initTemp);
                }else {
                    tvShowTemp.setText("--");
                }
                mqttBuffer = mqttBuffer + makeChecksum(mqttBuffer);
                break;
            case modeType:
                mqttBufferMode = firstStr + modeStr + modeValueStr + fourthstr + nCode;
                mqttBufferMode = mqttBufferMode + makeChecksum(mqttBufferMode);
                break;
            case windType:
                mqttBufferWind = firstStr + windStr + windValueStr + fourthstr + nCode;
                mqttBufferWind = mqttBufferWind + makeChecksum(mqttBufferWind);
                break;
            case tempType:
                mqttBufferTemp = firstStr + tempStr + tempValueStr + fourthstr + nCode;
                mqttBufferTemp = mqttBufferTemp + makeChecksum(mqttBufferTemp);
                break;
        }
    }

    /**
     * Wraps one frame in a single-element JSON array together with the device's mac, type and
     * gateway uuid. Each put has its own catch, so a key that fails is only logged and the
     * remaining keys are still added.
     */
    private JSONArray requestMqttCmd(String buffer) {
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("mac", device.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("type", device.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("uuid", device.getGateway().getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            obj.put("buffer", buffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(obj);
        return array;
    }


    /**
     * Sets the online flag from "01" or "00" and builds the power frame; any other argument leaves
     * onLine and openValueStr as they were but still builds a frame.
     */
    private void openZYKT(String openOrclose) {
        openStr = "31";
        switch (openOrclose) {
            case "01"://开
                onLine = true;
                openValueStr = "01";
                break;
            case "00"://关
                onLine = false;
                openValueStr = "00";
                break;
        }
        getBuilder(openType);
    }


    /**
     * Refuses while offline. Otherwise it stores command 33 and the mode value, highlights only
     * the chosen mode icon and builds the mode frame; an unknown value keeps the previous
     * modeValueStr.
     */
    private void chooseMode(String modeValue) {
        if(!onLine){
            Toast.makeText(mContext,"请先打开空调",Toast.LENGTH_SHORT).show();
            return;
        }
        modeStr = "33";
        switch (modeValue) {
            case "08"://制热
                modeValueStr = "08";
                ibAuto.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_auto));
                ibCold.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_cold));
                ibWarm.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_warm_select));
                ibWind.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_wind));
                break;
            case "01"://制冷
                modeValueStr = "01";
                ibAuto.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_auto));
                ibCold.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_cold_select));
                ibWarm.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_warm));
                ibWind.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_wind));
                break;
            case "02"://自动
                modeValueStr = "02";
                ibAuto.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_auto_select));
                ibCold.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_cold));
                ibWarm.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_warm));
                ibWind.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_wind));
                break;
            case "04"://送风
                modeValueStr = "04";
                ibAuto.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_auto));
                ibCold.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_cold));
                ibWarm.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_warm));
                ibWind.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_wind_select));
                break;
        }
        getBuilder(modeType);
    }

    /**
     * Same pattern as chooseMode with command 34: it refuses while offline, then highlights one
     * speed icon and builds the wind frame.
     */
    private void chooseWind(String windValue) {
        if(!onLine){
            Toast.makeText(mContext,"请先打开空调",Toast.LENGTH_SHORT).show();
            return;
        }
        windStr = "34";
        switch (windValue) {
            case "04"://低风
                windValueStr = "04";
                ibSpeedLow.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_low_select));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_high));
                break;
            case "02"://中风
                windValueStr = "02";
                ibSpeedLow.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_medium_select));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_high));
                break;
            case "01"://高风
                windValueStr = "01";
                ibSpeedLow.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_high_select));
                break;
        }
        getBuilder(windType);
    }

    /**
     * Steps initTemp by one with no upper or lower limit and shows it. It then builds a command-32
     * frame whose value is getHex16 of the new temperature; e.g. 26 plus one gives 27, which is
     * encoded as "1b".
     */
    private void chooseTemp(String tempValue) {
        if(!onLine){
            Toast.makeText(mContext,"请先打开空调",Toast.LENGTH_SHORT).show();
            return;
        }
        switch (tempValue) {
            case "reduce":
                --initTemp;
                tvShowTemp.setText("" + initTemp);
                break;
            case "add":
                ++initTemp;
                tvShowTemp.setText("" + initTemp);
                break;
            default:
                break;
        }
        tempStr = "32";
        tempValueStr = getHex16(initTemp);
        getBuilder(tempType);
    }

    /**
     * Adds the string as hex byte pairs and keeps the low byte of the sum. Null, empty or
     * odd-length input returns "00", and a non-hex pair makes parseInt throw
     * NumberFormatException. Example: "ff02" sums to 0x101, whose hex text "101" is cut to "01".
     */
    public static String makeChecksum(String data) {
        if (data == null || data.equals("")) {
            return "00";
        }
        int total = 0;
        int len = data.length();
        if (len % 2 != 0) {
            return "00";
        }
        int num = 0;
        while (num < len) {
            String s = data.substring(num, num + 2);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }

        /**
         * 只取最后两位十六进制，相当于对256求余，最大是FF
         */
        String result;
        if (Integer.toHexString(total).length() > 2) {
            String s = Integer.toHexString(total);
            result = s.substring(s.length() - 2, s.length());
        } else {
            result = Integer.toHexString(total);
        }
        return result;
    }

    /**
     * Returns two lower-case hex digits. Input must lie in -256..255, otherwise an index falls
     * outside hexArray; negatives are shifted by 256, so -1 gives "ff". Example: 26 splits into 1
     * and 10, giving "1a".
     */
    public static String getHex16(int letter) {
        /*避免出现-127~0的情况*/
        if (letter < 0) {
            letter = letter+256;
        }
        int index1 = letter / 16;//十位
        int index2 = letter % 16;//各位
        return hexArray[index1] + hexArray[index2];
    }



    /**
     * Parses hex text, e.g. "1a" gives 26; non-hex text throws NumberFormatException.
     */
    public static int getIntFor16(String letter) {
        int num = Integer.parseInt(letter, 16);
        return num;
    }

    /**
     * Runs on the main thread because decoding a reply updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage msg) {
        if (msg.getAction().equals("AIRCONDITION_DETAIL")) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(msg.getString("airDetil",null));

            if (object.getString("mac").equals(device.getMac())) {
                mqttCodeDetail = object.getString("passThoughData");

                // Only 30-character payloads whose characters 8 to 11, i.e. bytes 4 and 5, equal
                // nWJCode are accepted, so replies for other indoor units under the same device
                // mac are ignored and the loading indicator stays up.
                if(mqttCodeDetail!=""&&mqttCodeDetail.length()==30&&(mqttCodeDetail.substring(8,12).equals(nWJCode))){
                    Log.e("mqttCodeDetailnWJCode",mqttCodeDetail.substring(8,12)+"---------"+nWJCode);
                    Log.e("mqttCodeDetailn",mqttCodeDetail);
                    hideLoading();
                    showDeviceStatu(mqttCodeDetail);
                }
            }
        }
    }




    /**
     * Decodes a status reply after splitting it into two-character byte strings. Byte 6 is power
     * (00 off, 01 on), byte 7 the temperature in hex, byte 8 the mode and byte 9 the wind speed,
     * using the codes onClick sends. Wind 03 highlights high and 05 highlights low.
     */
    public static void showDeviceStatu(String mqttCodeDetail) {

        // 按两个字符一组拆成字节
        int lengthNum = 2;
        int len = mqttCodeDetail.length() / lengthNum;
        // An odd length gets one extra slot holding a single character; an accepted 30-character
        // reply gives 15 entries, so index 10 is in range.
        String arrMQ[] = new String[len * 2 < mqttCodeDetail.length() ? len + 1 : len];

        for (int i = 0, j = 0; i < mqttCodeDetail.length(); i++) {
            if (i % 2 == 0) {
                arrMQ[j] = "" + mqttCodeDetail.charAt(i);
            } else {
                arrMQ[j] = arrMQ[j] + mqttCodeDetail.charAt(i);
                j++;
            }
        }

        String strGet = arrMQ[6];//第7位
        String strTemp = arrMQ[7];
        String strMode = arrMQ[8];
        String strWind = arrMQ[9];
        String strOther = arrMQ[10];
        // The reported temperature replaces initTemp, so later steps start from the device's
        // value; e.g. "1a" sets 26.
        initTemp = getIntFor16(strTemp);
        tvShowTemp.setText("" + getIntFor16(strTemp));

        switch (strMode){
            case "01"://制冷
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold_select));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm));
                break;
            case "02"://自动
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto_select));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm));
                break;
            case "04"://送风
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind_select));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm));
                break;
            case "08"://制热
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm_select));
                break;
        }

        switch (strWind){
            case "01"://高风
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high_select));
                break;
            case "02"://中风
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium_select));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high));
                break;
            case "03"://自动
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high_select));
                break;
            case "04"://低风
            case "05":
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low_select));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high));
                break;
        }

        // Power is applied last, so when off, "--" overwrites the temperature just shown, while
        // the icons still show the reported mode and wind. Any other byte value leaves onLine
        // unchanged.
        switch (strGet) {
            case "00":
                onLine = false;
                tvShowTemp.setText("--");
                break;
            case "01":
                onLine = true;
                break;
        }
    }

    /**
     * Opens this screen for a result, with the two codes passed as the "wai" and "nei" extras that
     * initData reads; the caller receives RESULT_OK when Done is pressed.
     */
    public static void start(BaseActivity sceneContextActivity, String wjCode, String njCode, int requestCode) {
        Intent intent = new Intent(sceneContextActivity,AirConditSceneActivity.class);
        intent.putExtra("wai",wjCode);
        intent.putExtra("nei",njCode);
        sceneContextActivity.startActivityForResult(intent,requestCode);
    }
}
