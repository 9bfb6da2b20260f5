/*
 * Lists the air conditioners behind one gateway device, lets the user pick some for group control,
 * and keeps each unit's online flag current from MQTT passthrough messages. startIntent passes the
 * gateway's id, MAC and index, and getIntentData resolves the gateway device on a background
 * thread. initData then asks NetManager for the unit list, and AirConditionManager turns it into
 * the list that AirConditionAdapter shows. Hex frames arriving through the event bus are matched
 * to units by their concatenated wai and nei codes, and the grid is refreshed. The title bar
 * switches between a plain back mode and a select-and-confirm mode.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.alibaba.fastjson.JSON;
import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AirConditionAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.AirConditionManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.AirConditioner;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class AirConditGatewayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Lookup table for getHex16: index n gives the lowercase hex digit for n.
     */
    private static final String[] hexArray = new String[]{"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    private Context mContext;
    private RecyclerView scene_recycler;
    private ConstraintLayout layoutNoData;
    private HorizontalTitleLayout horizontalTitleLayout;
    private Button btn_GroupControl;
    private AirConditionAdapter airConditionAdapter;
    /**
     * Set from a background thread in getIntentData, so it stays null until that thread finishes,
     * or when no device matches devMac and lightIndex.
     */
    private BaseDevice device;
    private int deviceId;
    private String devMac;
    private int lightIndex;

    /**
     * Raw list from the last successful server reply, also the source for the frame built in
     * getBuilder.
     */
    List<AirConditioner.DataBean> dataBeans;
    /**
     * The list the adapter shows and the event handler updates; a successful load replaces it with
     * the manager's result.
     */
    List<AirConditioner.DataBean> dataList = new ArrayList<>();
    String deviceSizeStr = "";
    private String searchBuffer;
    /**
     * Last passthrough hex string received for this gateway's MAC.
     */
    String mqttCodeDetail = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aircondit_gateway);
        mContext = this;
        // Registration lets onEventMainThread receive AIRCONDITION_DETAIL and
        // AIRCONDIT_NAME_CHANGE messages.
        setRegisterEventBus(true);
        // Must run before initData, because airCondList sends the deviceId read here.
        getIntentData();
        initView();
        initData();
    }


    private void initView() {
        scene_recycler = findViewById(R.id.scene_recycler);
        layoutNoData = findViewById(R.id.layoutNoData);
        horizontalTitleLayout = findViewById(R.id.vTitleLayout);
        horizontalTitleLayout.setRightBackText(R.string.confirm, View.GONE);
        horizontalTitleLayout.setRightBackTextColor(Color.parseColor("#45AAFF"));
        horizontalTitleLayout.setRightBackTextVis(View.GONE);
        btn_GroupControl = findViewById(R.id.btn_GroupControl);
        btn_GroupControl.setOnClickListener(this);
    }

    public void initData() {

        GridLayoutManager layoutManager = new GridLayoutManager(mContext, 2);
        scene_recycler.setLayoutManager(layoutManager);
        airCondList();
    }

    /**
     * Cancel button in group-control mode drops back to selection mode and clears the picks.
     */
    private View.OnClickListener onCancelListener = view -> {
        startCleanChooseData();
    };
    private View.OnClickListener onBackListener = view -> {
        finish();
    };

    /**
     * Type 1 is the adapter's mode used outside group control; the left button returns to closing
     * the screen and the confirm text is hidden.
     */
    private void startCleanChooseData() {
        airConditionAdapter.setType(1);
        //选择
        horizontalTitleLayout.setLeftBackShow();
        horizontalTitleLayout.setLeftOnclick(onBackListener);
        horizontalTitleLayout.setRightBackTextVis(View.GONE);
        airConditionAdapter.clearChoose();
    }


    //设置空白View
    private void notifyEmpty() {
        // Shows the placeholder layout instead of the grid when the adapter has no rows.
        if (airConditionAdapter == null || airConditionAdapter.getItemCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            scene_recycler.setVisibility(View.GONE);
        } else {
            layoutNoData.setVisibility(View.GONE);
            scene_recycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.btn_GroupControl:
                startAllControl();
                break;
        }
    }

    /**
     * Confirm in group-control mode calls the adapter's getAirConditionList and then opens
     * AirConditCentralActivity; the returned list is not passed on in the Intent.
     */
    private View.OnClickListener onRightClickListener = view -> {
        //点击确定
        airConditionAdapter.getAirConditionList();
        Intent intent = new Intent(this, AirConditCentralActivity.class);
        startActivity(intent);
    };

    /**
     * Type 2 puts the adapter in group-control mode; the title bar gains Cancel on the left and
     * Confirm on the right.
     */
    private void startAllControl() {
        if (airConditionAdapter == null) {
            return;
        }
        airConditionAdapter.setType(2);
        //群组控制
        horizontalTitleLayout.setTitleContent(R.string.air_conditgateway_title);
        horizontalTitleLayout.setLeftBackText(R.string.cancel);
        horizontalTitleLayout.setLeftBackTextColor(Color.parseColor("#45AAFF"));
        horizontalTitleLayout.setLeftOnclick(onCancelListener);
        horizontalTitleLayout.setRightBackText(R.string.confirm);
        horizontalTitleLayout.setRightOnclick(onRightClickListener);

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Entry point for other screens; lightIndex defaults to -1 on read if it is missing.
     */
    public static void startIntent(Context context, int deviceId, String devMac, int lightIndex) {
        Intent intent = new Intent(context, AirConditGatewayActivity.class);
        Log.e("deviceId", deviceId + "");
        intent.putExtra("devMac", devMac);
        intent.putExtra("deviceId", deviceId);
        intent.putExtra("lightIndex", lightIndex);
        context.startActivity(intent);
    }

    public void getIntentData() {
        deviceId = getIntent().getIntExtra("deviceId", 0);
        devMac = getIntent().getStringExtra("devMac");
        Log.e("deviceId", deviceId + "");
        lightIndex = getIntent().getIntExtra("lightIndex", -1);
        // Clears the manager's stored gateway first, so a screen whose device lookup fails leaves
        // none stored rather than an earlier one.
        new Thread(new Runnable() {
            @Override
            public void run() {
                AirConditionManager.clearBaseDeviceAir();
                if (devMac != null) {
                    device = GatewayManager.getDevice(devMac, lightIndex);
                }
                if (device == null) {
                    return;
                } else {
                    AirConditionManager.setBaseDeviceAir(device);
                }
            }
        }).start();
    }

    /**
     * Clears the shown list, then asks the server for the units under deviceId; the adapter is
     * rebuilt from scratch on each success, which is why a rename event just calls this again.
     */
    public void airCondList() {
        dataList.clear();
        if (airConditionAdapter != null) {
            airConditionAdapter.notifyDataSetChanged();
        }
        notifyEmpty();
        NetManager.airCondList(deviceId, new BaseCallback<JSONObject>() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    Log.e("jsonObject", jsonObject.toString());
                    AirConditioner airCondition = new Gson().fromJson(jsonObject.toString(), AirConditioner.class);
                    if (airCondition != null) {
                        dataBeans = airCondition.getData();
                        if (dataBeans.size() > 0) {
                            // The manager converts the raw beans; only a non-empty result gets a
                            // new adapter.
                            dataList = AirConditionManager.getJsonSensorStr(dataBeans);
                            if (dataList.size() > 0) {
                                airConditionAdapter = new AirConditionAdapter(mContext, dataList);
                                scene_recycler.setAdapter(airConditionAdapter);
                            }
                            notifyEmpty();
                        }

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    /**
     * Builds one frame listing every unit: fixed prefix, unit count as two hex digits, each
     * wai+nei pair, then the checksum. With pairs 01/02 and 01/03 the body is 01500F0201020103,
     * its bytes sum to 105 = 0x69, so 69 is appended.
     */
    private void getBuilder() {
        if (dataBeans.size() > 0) {
            deviceSizeStr = getHex16(dataBeans.size());
            String content = "";
            for (AirConditioner.DataBean dataBean : dataBeans) {
                content = content + dataBean.getWai() + dataBean.getNei();
            }
            searchBuffer = "01500F" + deviceSizeStr + content;
            Log.e("searchBuffer", searchBuffer + "----" + makeChecksum(searchBuffer));
            searchBuffer = searchBuffer + makeChecksum(searchBuffer);
            MqttManager.setAirCondionerParam(device, requestMqttCmd(searchBuffer));
        }
    }

    /**
     * Each put has its own try so one failing key does not stop the rest; the result is a
     * one-element array holding mac, type, uuid and the hex buffer.
     */
    private JSONArray requestMqttCmd(String buffer) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", device.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("type", device.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("uuid", device.getGateway().getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("mqttBuffer",buffer);
        try {
            jsonObject.put("buffer", buffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);

        return jsonArray;
    }


    /**
     * Two lowercase hex digits for a byte value; negatives are shifted by 256, so -1 gives ff, 26
     * gives 1a, 5 gives 05. Only inputs from -256 to 255 stay within the table.
     */
    public static String getHex16(int paramInt) {
        if (paramInt < 0) {
            paramInt += 256;
        }
        int i = paramInt / 16;
        int j = paramInt % 16;
        return hexArray[i] + hexArray[j];
    }

    /**
     * Sums the string as hex byte pairs and keeps the low two hex digits: FFFF sums to 510 = 1fe,
     * giving fe. Null, empty or odd-length input gives 00; a sum below 16 comes back as one digit,
     * such as 0102 giving 3.
     */
    public static String makeChecksum(String paramString) {
        String s;
        if ((paramString == null) || (paramString.equals(""))) {
            s = "00";
        } else {
            int i = paramString.length();
            if (i % 2 != 0) {
                s = "00";
            } else {
                int j = 0;
                for (int k = 0; k < i; k += 2) {
                    j += Integer.parseInt(paramString.substring(k, k + 2), 16);
                }
                s = Integer.toHexString(j);
                if (s.length() > 2) {
                    s = s.substring(s.length() - 2, s.length());
                }
            }
        }
        return s;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        String action = event.getAction();
        if (action.equals("AIRCONDITION_DETAIL")) {
            com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(event.getString("airDetil", null));
            if (device != null && jsonObject.getString("mac").equals(device.getMac())) {
                mqttCodeDetail = jsonObject.getString("passThoughData");
                // A 14-character frame reports one unit: characters 8 to 12 must equal its
                // wai+nei, and characters 2 to 6 being 3101 or 3100 set it online or offline. A
                // matching frame is also passed to the manager.
                if (mqttCodeDetail.length() == 14) {
                    for (AirConditioner.DataBean dataBean : dataList) {
                        if ((dataBean.getWai() + dataBean.getNei()).equals(mqttCodeDetail.substring(8, 12))) {
                            if (mqttCodeDetail.substring(2, 6).equals("3101")) {
                                dataBean.setOnline(true);
                            } else if (mqttCodeDetail.substring(2, 6).equals("3100")) {
                                dataBean.setOnline(false);
                            }
                            AirConditionManager.changeMqttReponse(mqttCodeDetail);
                        }

                    }
                    if (airConditionAdapter != null) {
                        airConditionAdapter.notifyDataSetChanged();
                    }
                } else {
                    // Longer frames with 0F at characters 4 to 6 carry a list: the part after the
                    // 8-character header, minus the final 2 checksum characters, is cut into
                    // 20-character records. Each record's first 4 characters pick the unit and
                    // characters 4 to 6 being 01 or 00 set its flag.
                    if (mqttCodeDetail.length() >= 20 && mqttCodeDetail.substring(4, 6).equals("0F")) {
                        String[] arr = splitStr(mqttCodeDetail.substring(8, mqttCodeDetail.length() - 2));
                        for (int i = 0; i < arr.length; i++) {
                            for (AirConditioner.DataBean dataBean : dataList) {
                                if ((dataBean.getWai() + dataBean.getNei()).equals(arr[i].substring(0, 4))) {

                                    if (arr[i].substring(4, 6).equals("01")) {
                                        dataBean.setOnline(true);
                                    } else if (arr[i].substring(4, 6).equals("00")) {
                                        dataBean.setOnline(false);
                                    }
                                }
                            }
                            if (airConditionAdapter != null) {
                                airConditionAdapter.notifyDataSetChanged();
                            }
                        }
                        AirConditionManager.changeMqttReponseList(arr);
                    }
                }
            }
        } else if (action.equals("AIRCONDIT_NAME_CHANGE")) {
            //空调重命名后刷新列表
            airCondList();
        }
    }

    /**
     * The array length is the record count rounded up, so 45 characters give 3 slots (the last
     * holding the 5-character rest); 40 characters give exactly 2.
     */
    public String[] splitStr(String s) {
        int b = s.length() / 20;
        int a = 0;
        //截取的长度
        if (b * 20 < s.length()) {

            a = b + 1;
        } else {
            a = b;
        }
        String[] arr = new String[a];//数组长度
        //截取
        for (int k = 0; k < a; k++) {
            arr[k] = s.substring(20 * k, Math.min(20 * (k + 1), s.length()));
        }

        return arr;
    }


}
