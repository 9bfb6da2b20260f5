/*
 * Drives a remote-control screen for one or more central air-conditioning units taken from
 * AirConditionManager, talking to them through hex command frames sent over MQTT. Each button
 * handler updates its own highlights and command fields, then getBuilder joins header, command
 * byte, value, unit count and unit codes, adds a checksum and sends the frame wrapped in a JSON
 * array addressed to the current device. Status replies arrive as EventBus messages on the main
 * thread and are decoded by showDeviceStatu. That method rewrites the static views and the static
 * onLine flag, which gates the mode, wind and temperature commands.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AirGatewayCenterAdapter;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.model.AirConditioner;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirConditCentralActivity extends BaseActivity implements View.OnClickListener {
    private HorizontalTitleLayout titleLayout;

    private GridLayoutManager manager;

    private RecyclerView rvAirGateway;
    private AirGatewayCenterAdapter airGatewayCenterAdapter;

    ConstraintLayout clListTop;
    /**
     * Views and state are static so the static showDeviceStatu can reach them; they hold whatever
     * the most recently created instance bound in onCreate, until that instance is destroyed.
     */
    private static TextView tvShowTemp;
    private ImageButton ibTempReduce;
    private ImageButton ibTempAdd;

    private static Button air_on;
    private static Button air_off;
    private static ImageButton ibAuto;
    private static ImageButton ibCold;
    private static ImageButton ibWarm;
    private static ImageButton ibWind;
    private static ImageButton ibSpeedLow;
    private static ImageButton ibSpeedMedium;
    private static ImageButton ibSpeedHigh;


    private static Context mContext;
    private BaseDevice device;
    /**
     * Power state shared by the send and receive paths: openZYKT and showDeviceStatu set it, and
     * chooseMode, chooseWind and chooseTemp refuse to send while it is false.
     */
    static boolean onLine;
    /**
     * Last known set temperature in degrees, kept in decimal; chooseTemp steps it by one and
     * showDeviceStatu overwrites it with the reported value.
     */
    private static int initTemp = 26;
    /**
     * Lowercase hex digits indexed by nibble value, used by getHex16 to build two-character bytes.
     */
    private static final String[] hexArray = {"0", "1", "2", "3", "4", "5", "6", "7",
            "8", "9", "a", "b", "c", "d", "e", "f"};

    List<String> airGatewayList = new ArrayList<String>();
    List<AirConditioner.DataBean> airList = new ArrayList<AirConditioner.DataBean>();
    /**
     * Frame header byte, the first byte of every control frame getBuilder builds.
     */
    String firstStr = "01";
    String openStr = "31";//控制开关
    String openValueStr = "01";//开
    /**
     * Unit count as two hex digits, refilled by getBuilder before each send and read again by its
     * delayed query thread.
     */
    String fourthstr = "";//支数
    String modeStr = "";//模式控制
    String modeValueStr = "";//模式控制值
    String windStr = "";//风速控制
    String windValueStr = "";//风速控制
    String tempStr = "";//控制温度
    String tempValueStr = "";//控制温度
    String searchStr = "";//查询
    String searchValueStr = "";//查询时的数据空
    private String mqttBuffer;
    private String mqttBufferMode;
    private String mqttBufferTemp;
    private String mqttBufferWind;
    private String searchBuffer;
    /**
     * Concatenation of every unit's outdoor+indoor code, rebuilt on each getBuilder call so it
     * always matches the current airList.
     */
    String nWStr;//哪些外机被控制
    /**
     * Selectors passed to getBuilder to pick which command and value fields go into the frame.
     */
    private final int openType = 1;
    private final int modeType = 2;
    private final int windType = 3;
    private final int tempType = 4;
    private String deviceStatuCode = "";//设备的状态
    /**
     * Outdoor+indoor code of the single unit; only getStatus sets it, and onEventMainThread
     * compares replies against it.
     */
    String nWJCode = "";//外机代码
    String mqttCodeDetail = "";//返回的数据
    String allSearchBuffer = "";//查询外机的最新状态
    Timer timer = new Timer();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_central_aircondit);
        mContext = this;
        // Registers for EventBus now, before initData asks, so onEventMainThread receives even a
        // quick status reply; onStart then skips its second register.
        setRegisterEventBus(true);
        EventBus.getDefault().register(this);
        titleLayout = findViewById(R.id.title_layout);
        titleLayout.setRightBackText("完成");
        rvAirGateway = findViewById(R.id.rvAirGateway);
        clListTop = findViewById(R.id.clListTop);
        tvShowTemp = findViewById(R.id.tvShowTemp);
        ibTempReduce = findViewById(R.id.ibTempReduce);
        ibTempAdd = findViewById(R.id.ibTempAdd);
        air_on = findViewById(R.id.air_on);
        air_on.setOnClickListener(this);
        air_off = findViewById(R.id.air_off);
        air_off.setOnClickListener(this);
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
        // Four-column grid for the unit name list shown when more than one unit is selected.
        manager = new GridLayoutManager(mContext, 4);
        // initData must run before initView, because it fills airGatewayList, which the adapter is
        // built from.
        initData();
        initView();
    }

    private void initData() {
        // device supplies the mac, type and gateway uuid that requestMqttCmd puts on every
        // outgoing frame.
        device = AirConditionManager.getBaseDeviceAir();//获取当前设备信息
        airList = AirConditionManager.getNeedAirConditionerList();
        if (airList != null) {
            // With several units only their names are listed and no status query is sent; with
            // exactly one unit the list is hidden and its current state is requested at once.
            if (airList.size() > 1) {
                for (int i = 0; i < airList.size(); i++) {
                    airGatewayList.add(airList.get(i).getName());
                }
            } else {
                clListTop.setVisibility(View.GONE);
                rvAirGateway.setVisibility(View.GONE);
                // An empty list also reaches this branch, so getStatus loops zero times and
                // nWJCode stays empty.
                getStatus(airList);
                // The loading indicator stays up until onEventMainThread accepts a matching reply
                // and calls hideLoading.
                showLoading();
            }
        } else {
            clListTop.setVisibility(View.GONE);
            rvAirGateway.setVisibility(View.GONE);
        }
    }

    public void getStatus(List<AirConditioner.DataBean> airList) {
        // Each pass overwrites nWJCode and the title, so the last unit in the list wins; callers
        // pass a list with one unit.
        for (AirConditioner.DataBean dataBean : airList) {
            nWJCode = dataBean.getWai() + dataBean.getNei();
            titleLayout.setTitleContent(dataBean.getName());
        }
        deviceStatuCode = "01500101";//获得外机的状态查询
        // Query frame is the fixed status prefix followed by the unit code and then the checksum
        // of both.
        searchBuffer = deviceStatuCode + nWJCode;
        searchBuffer = searchBuffer + makeChecksum(searchBuffer);
        MqttManager.setAirCondionerParam(device, requestMqttCmd(searchBuffer));
    }


    private void initView() {
        airGatewayCenterAdapter = new AirGatewayCenterAdapter(mContext, airGatewayList);
        rvAirGateway.setLayoutManager(manager);
        rvAirGateway.setAdapter(airGatewayCenterAdapter);
        titleLayout.setRightBackTextVis(View.GONE);//完成隐藏
        // Temperature shows "--" until a status reply or a power-on command supplies a value.
        tvShowTemp.setText("--");//设置默认温度
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
        if (mContext == this) {
            mContext = null;
            tvShowTemp = null;
            air_on = null;
            air_off = null;
            ibAuto = null;
            ibCold = null;
            ibWarm = null;
            ibWind = null;
            ibSpeedLow = null;
            ibSpeedMedium = null;
            ibSpeedHigh = null;
        }
    }

    @Override
    public void onClick(View view) {
        // Codes passed here are the protocol value bytes: power 01 on and 00 off, mode 01 cold, 02
        // auto, 04 wind, 08 warm, and wind speed 01 high, 02 medium, 04 low.
        switch (view.getId()) {
            case R.id.air_on:
                openZYKT("01");
                break;
            case R.id.air_off:
                openZYKT("00");
                break;
            case R.id.ibAuto:
                chooseMode("02");
                break;
            case R.id.ibCold:
                chooseMode("01");
                break;
            case R.id.ibWind:
                chooseMode("04");
                break;
            case R.id.ibWarm:
                chooseMode("08");
                break;
            case R.id.ibSpeedHigh:
                chooseWind("01");
                break;
            case R.id.ibSpeedMedium:
                chooseWind("02");
                break;
            case R.id.ibSpeedLow:
                chooseWind("04");
                break;
            case R.id.ibTempAdd:
                chooseTemp("add");
                break;
            case R.id.ibTempReduce:
                chooseTemp("reduce");
                break;
        }
    }

    private void getBuilder(int type) {
        // Nothing is sent while airList is empty.
        if (airList.size() > 0) {
            // Example: three units give "03"; getHex16 keeps this to one byte.
            fourthstr = getHex16(airList.size());//支数
            nWStr = "";//初始化
            for (AirConditioner.DataBean dataBean : airList) {
                nWStr += (dataBean.getWai() + dataBean.getNei());
            }
            switch (type) {
                case openType:
                    // Example with one unit whose joined code is 0102: 01 + 31 + 01 + 01 + 0102
                    // gives 013101010102, and the byte sum 0x01+0x31+0x01+0x01+0x01+0x02 = 0x37
                    // appends "37".
                    mqttBuffer = firstStr + openStr + openValueStr + fourthstr + nWStr;
                    // With several units the display falls back to a fixed 26 on power-on, while a
                    // single unit shows its last known initTemp; powering off shows "--" in both
                    // cases.
                    if (airList.size() > 1) {
                        if (onLine) {
                            tvShowTemp.setText("26");
                        } else {
                            tvShowTemp.setText("--");
                        }
                    } else {
                        if (onLine) {
                            tvShowTemp.setText(initTemp + "");
                        } else {
                            tvShowTemp.setText("--");
                        }
                    }
                    mqttBuffer = mqttBuffer + makeChecksum(mqttBuffer);
                    MqttManager.setAirCondionerParam(device, requestMqttCmd(mqttBuffer));
                    break;
                case modeType:
                    mqttBufferMode = firstStr + modeStr + modeValueStr + fourthstr + nWStr;
                    mqttBufferMode = mqttBufferMode + makeChecksum(mqttBufferMode);
                    MqttManager.setAirCondionerParam(device, requestMqttCmd(mqttBufferMode));
                    break;
                case windType:
                    mqttBufferWind = firstStr + windStr + windValueStr + fourthstr + nWStr;
                    mqttBufferWind = mqttBufferWind + makeChecksum(mqttBufferWind);
                    MqttManager.setAirCondionerParam(device, requestMqttCmd(mqttBufferWind));
                    break;
                case tempType:
                    mqttBufferTemp = firstStr + tempStr + tempValueStr + fourthstr + nWStr;
                    mqttBufferTemp = mqttBufferTemp + makeChecksum(mqttBufferTemp);
                    MqttManager.setAirCondionerParam(device, requestMqttCmd(mqttBufferTemp));
                    break;
            }
            // After 500 ms a group query is sent so the units can report their new state; it runs
            // off the main thread and reads fourthstr and nWStr when it fires, so a second command
            // in that gap changes what is queried.
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        sleep(500);
                        //获取数据
                        if (airList.size() > 1) {
                            allSearchBuffer = "01500F" + fourthstr + nWStr;
                            allSearchBuffer = allSearchBuffer + makeChecksum(allSearchBuffer);
                            MqttManager.setAirCondionerParam(device, requestMqttCmd(allSearchBuffer));
                        }

                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }

    private JSONArray requestMqttCmd(String buffer) {
        // Builds a one-element array holding a single object with mac, type, gateway uuid and the
        // hex buffer.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        // Each put has its own try so a JSONException on one key still lets the remaining keys be
        // added.
        try {
            object.put("mac", device.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("type", device.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("uuid", device.getGateway().getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            object.put("buffer", buffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        array.put(object);
        return array;
    }

    //1.开关 确定状态
    private void openZYKT(String onOff) {
        // Power command byte is 31; the value byte and the onLine flag are set together so later
        // commands see the new state.
        openStr = "31";
        switch (onOff) {
            case "01":
                onLine = true;
                openValueStr = "01";
                air_on.setBackground(ContextCompat.getDrawable(this, R.mipmap.btn_open_bg));
                air_off.setBackground(ContextCompat.getDrawable(this, R.mipmap.btn_close_bg));
                break;
            case "00":
                onLine = false;
                openValueStr = "00";
                air_on.setBackground(ContextCompat.getDrawable(this, R.mipmap.btn_close_bg));
                air_off.setBackground(ContextCompat.getDrawable(this, R.mipmap.btn_open_bg));
                break;
        }
        getBuilder(openType);
    }

    //2.模式 确定状态
    private void chooseMode(String yushu) {
        // Mode changes are refused with a toast while the power flag is off.
        if (!onLine) {
            Toast.makeText(mContext, "请先打开空调", Toast.LENGTH_SHORT).show();
            return;
        }
        // Mode command byte is 33; an unknown code keeps the previous modeValueStr and highlights.
        modeStr = "33";
        switch (yushu) {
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
            case "04"://通风
                modeValueStr = "04";
                ibAuto.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_auto));
                ibCold.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_cold));
                ibWarm.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_warm));
                ibWind.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_wind_select));
                break;
            case "08"://吹暖风
                modeValueStr = "08";
                ibAuto.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_auto));
                ibCold.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_cold));
                ibWarm.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_warm_select));
                ibWind.setBackground(ContextCompat.getDrawable(this, R.mipmap.icon_model_wind));
                break;
        }
        getBuilder(modeType);
    }

    //3.风速
    private void chooseWind(String wind) {
        if (!onLine) {
            Toast.makeText(mContext, "请先打开空调", Toast.LENGTH_SHORT).show();
            return;
        }
        // Wind command byte is 34; each case highlights one speed button and clears the other two.
        windStr = "34";
        switch (wind) {
            case "01"://高
                windValueStr = "01";
                ibSpeedLow.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_high_select));
                break;
            case "02"://中
                windValueStr = "02";
                ibSpeedLow.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_low));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_medium_select));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_high));
                break;
            case "04"://低
                windValueStr = "04";
                ibSpeedLow.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_low_select));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_medium));
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(this, R.mipmap.wind_speed_high));
                break;
        }
        getBuilder(windType);
    }

    //4.温度控制
    private void chooseTemp(String type) {
        if (!onLine) {
            Toast.makeText(mContext, "请先打开空调", Toast.LENGTH_SHORT).show();
            return;
        }

        switch (type) {
            case "reduce":
                // The step has no lower or upper bound here; the displayed number changes before
                // the frame is sent.
                initTemp--;
                tvShowTemp.setText(initTemp + "");
                break;
            case "add":
                initTemp++;
                tvShowTemp.setText(initTemp + "");
                break;
        }
        tempStr = "32";//温度符号
        // Temperature goes out as one hex byte, e.g. 26 becomes 1a.
        tempValueStr = getHex16(initTemp);
        getBuilder(tempType);
    }

    //校验和生成
    public static String makeChecksum(String data) {
        // Null or empty input gives "00".
        if (data == null || data.equals("")) {
            return "00";
        }
        int total = 0;
        int len = data.length();
        // Odd-length input also gives "00", since the data is read as whole two-character bytes.
        if (len % 2 != 0) {
            return "00";
        }
        int num = 0;
        // Adds each two-character pair as a hex byte; a non-hex pair makes Integer.parseInt throw
        // NumberFormatException.
        while (num < len) {
            String s = data.substring(num, (num + 2));
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        /**
         * 用256求余最大是255，即16进制的FF
         */
        String hexStr = Integer.toHexString(total);
        String realData = "";
        // Keeping only the last two hex digits is the total modulo 256, e.g. 0x1a3 keeps a3.
        if (hexStr.length() > 2) {
            realData = hexStr.substring(hexStr.length() - 2, hexStr.length());
        } else {
            realData = Integer.toHexString(total);
        }

        return realData;
    }

    /**
     * Turns a byte value into two lowercase hex digits via hexArray: 26 gives 26/16 = 1 and 26%16
     * = 10, so "1a".
     */
    public static String getHex16(int data) {
        // Negative values get 256 added, so -1 becomes 255 and "ff"; inputs outside -256..255
        // index past hexArray and throw ArrayIndexOutOfBoundsException.
        if (data < 0) {
            data += 256;
        }
        int l1 = data / 16;
        int l2 = data % 16;
        String str = hexArray[l1] + hexArray[l2];

        return str;
    }

    public static int getIntFor16(String data) {
        // Parses a hex string to an int, e.g. "1a" gives 26; non-hex input throws
        // NumberFormatException.
        int result = Integer.parseInt(data, 16);
        return result;
    }

    /**
     * Runs on the main thread, so the view updates in showDeviceStatu are made on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage message) {
        if (message.getAction().equals("AIRCONDITION_DETAIL")) {
            com.alibaba.fastjson.JSONObject object = JSON.parseObject(message.getString("airDetil", null));
            // Replies for other devices are ignored by comparing the mac with the current device.
            if (object.getString("mac").equals(device.getMac())) {
                mqttCodeDetail = object.getString("passThoughData");//服务器返回的data
                // Only 30-character replies, 15 bytes, are decoded, which keeps the byte indices
                // used in showDeviceStatu in range.
                if (mqttCodeDetail != "" && mqttCodeDetail.length() == 30) {
                    // Characters 8 to 12 hold bytes 4 and 5, the unit code; since only getStatus
                    // sets nWJCode, replies are matched only on the single-unit screen.
                    if (mqttCodeDetail.substring(8, 12).equals(nWJCode)) {//筛选出直接显示外机代码号
                        hideLoading();
                        showDeviceStatu(mqttCodeDetail);
                    }

                }
            }
        }
    }


    public static void showDeviceStatu(String statuCode) {
        String kzqCode = "";//开关
        String modelCode = "";//模式
        String wendCode = "";//温度
        String dataFive = "";//风速
        String errorCode = "";
        // Splits the hex string into two-character bytes, rounding up so an odd final character
        // gets its own slot.
        String[] strings = new String[statuCode.length() % 2 == 0 ? statuCode.length() / 2 : statuCode.length() / 2 + 1];
        int j = 0;
        for (int i = 0; i < statuCode.length(); i++) {
            if ((i % 2) == 0) {
                strings[j] = statuCode.charAt(i) + "";//如果能被2整除 字符串链接
            } else {
                strings[j] = strings[j] + statuCode.charAt(i);
                j++;
            }
        }
        // Byte layout read here: 6 power, 7 temperature, 8 mode, 9 wind speed, 10 error; a reply
        // shorter than 22 characters would index past the array.
        kzqCode = strings[6];
        wendCode = strings[7];
        modelCode = strings[8];
        dataFive = strings[9];
        errorCode = strings[10];
        // Storing the reported temperature in initTemp makes the next add or reduce step from the
        // unit's real setting.
        initTemp = getIntFor16(wendCode);
        tvShowTemp.setText(getIntFor16(wendCode) + "");//显示回来 16进制 温度

        switch (modelCode) {
            case "01"://冷
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold_select));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm));
                break;
            case "02"://auto
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto_select));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm));
                break;
            case "04"://通风
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind_select));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm));
                break;
            case "08"://暖风
                ibCold.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_cold));
                ibAuto.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_auto));
                ibWind.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_wind));
                ibWarm.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.icon_model_warm_select));
                break;
        }
        // Reply speeds 03 and 05 are shown as high and low, like 01 and 04; other codes leave the
        // buttons as they were.
        switch (dataFive) {
            case "01"://高
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high_select));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low));
                break;
            case "02"://中
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium_select));
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low));
                break;
            case "03"://高
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high_select));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low));
                break;
            case "04"://低
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low_select));
                break;
            case "05"://低
                ibSpeedHigh.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_high));
                ibSpeedMedium.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_medium));
                ibSpeedLow.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.wind_speed_low_select));
                break;
        }

        // Power is applied last, so an off reply replaces the temperature just shown with "--" and
        // blocks further commands through onLine.
        switch (kzqCode) {
            case "00":
                onLine = false;
                tvShowTemp.setText("--");
                air_on.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.btn_close_bg));
                air_off.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.btn_open_bg));
                break;
            case "01":
                //线上
                onLine = true;
                air_on.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.btn_open_bg));
                air_off.setBackground(ContextCompat.getDrawable(mContext, R.mipmap.btn_close_bg));
                break;
        }

    }
}
