/*
 * Holds static state for air-conditioner indoor units and builds the hex commands sent to them.
 * setJsonSensorStr flattens the "detailData" JSON of a report into one response entry per leaf
 * key, taking a two-character online code from each value. changeMqttReponse and
 * changeMqttReponseList later overwrite those codes from shorter hex strings, and getJsonSensorStr
 * copies them onto DataBean online flags by matching wai+nei. getBuilder assembles a frame with a
 * checksum from makeChecksum, wraps it with requestMqttCmd, and hands it to MqttManager.
 */
package com.dd.ddsmart.biz.manager;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.AirConditionMqttReponse;
import com.dd.ddsmart.model.AirConditioner;
import com.dd.ddsmart.model.BaseDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AirConditionManager {

    /**
     * Per indoor unit settings; setAirCondit edits entries in place, and the setter can swap in a
     * whole new list.
     */
    static List<AirConditBean.DataBean.AirConditionerInsideListBean> airConditScenceList = Collections.synchronizedList(new ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean>());
    static List<AirConditDeviceOperate> airConditDeviceOperates = Collections.synchronizedList(new ArrayList<AirConditDeviceOperate>());
    /**
     * setJsonSensorStr only appends to this list; the two change methods only edit existing
     * entries.
     */
    static List<AirConditionMqttReponse> mqttReponseList = Collections.synchronizedList(new ArrayList<AirConditionMqttReponse>());
    private static List<AirConditioner.DataBean> airConditioners = Collections.synchronizedList(new ArrayList<AirConditioner.DataBean>());
    /**
     * A plain ArrayList, unlike the synchronized lists above, and the setter replaces it
     * wholesale.
     */
    static List<AirConditioner.DataBean> needAirConditionerList = new ArrayList<AirConditioner.DataBean>();
    /**
     * The only instance field; everything else here is static.
     */
    private boolean readyChoose;
    public static BaseDevice baseDeviceAir;
    public static List<AirConditioner.DataBean> getAirConditioner() {
        return airConditioners;
    }


    public static List<AirConditioner.DataBean> getNeedAirConditionerList() {
        return needAirConditionerList;
    }

    public static void setNeedAirConditionerList(List<AirConditioner.DataBean> needAirConditionerList) {
        AirConditionManager.needAirConditionerList = needAirConditionerList;
    }


    public static BaseDevice getBaseDeviceAir() {
        return baseDeviceAir;
    }

    public static void setBaseDeviceAir(BaseDevice baseDevice) {
        baseDeviceAir = baseDevice;
    }

    public static void clearBaseDeviceAir() {
        baseDeviceAir = null;
    }

    public boolean isReadyChoose() {
        return readyChoose;
    }

    public void setReadyChoose(boolean readyChoose) {
        this.readyChoose = readyChoose;
    }

    private static String jsonSensorStr = "";

    /**
     * Reads "detailData" as a string through fastjson, then parses it with org.json. Every leaf
     * key becomes an entry: device = key, search code = value text, online code = characters 12–13
     * of the value. For example, a value of "0102030405060100" gives the online code "01". A value
     * shorter than 14 characters throws.
     */
    public static  void setJsonSensorStr(String str) throws Exception {
        String detailData = JSON.parseObject(str).getString("detailData");
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(detailData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Stack<JSONObject> jsonStack = new Stack<>();
        jsonStack.push(jsonObject);
        HashMap<String, Object> resultMap = new HashMap<>();
        JsonToMap(jsonStack, resultMap);
        Iterator iter = resultMap.keySet().iterator();
        while (iter.hasNext()) {
            String key = (String) iter.next();
            AirConditionMqttReponse mqttReponse = new AirConditionMqttReponse();
            System.out.println(key + "：" + resultMap.get(key));
            Log.e("returnStr", key + "：" + resultMap.get(key));
            mqttReponse.setDevice(key);
            mqttReponse.setSearchCode(resultMap.get(key).toString());
            mqttReponse.setOnlineCode(resultMap.get(key).toString().substring(12, 14));
            mqttReponseList.add(mqttReponse);
        }
    }

    /**
     * Builds each bean's key as wai+nei and compares it with every response device. A code of "01"
     * sets online true and any other code sets it false. Beans with no match keep their old flag.
     * The passed list is changed in place and returned.
     */
    public static List<AirConditioner.DataBean> getJsonSensorStr(List<AirConditioner.DataBean> mResultData) {
        for (int i = 0; i < mResultData.size(); i++) {
            String mSDevice = mResultData.get(i).getWai() + mResultData.get(i).getNei();
            for (int j = 0; j < mqttReponseList.size(); j++) {
                AirConditionMqttReponse airConditionMqttReponse = mqttReponseList.get(j);
                String mSearchCode = airConditionMqttReponse.getSearchCode();
                String mOnlineCode = airConditionMqttReponse.getOnlineCode();
                String mDevice = airConditionMqttReponse.getDevice();
                Log.e("mqttReponseList",mDevice+"----"+mSearchCode);
                if (mSDevice.equals(mDevice)) {
                    if (mOnlineCode.equals("01")) {
                        mResultData.get(i).setOnline(true);
                    } else {
                        mResultData.get(i).setOnline(false);
                    }
                }
            }
        }
        return mResultData;
    }


    public static void changeMqttReponse(String mData) {
        // Expects at least 12 characters: chars 8–11 name the device and chars 4–5 are the new
        // code. For example, "000001001234" sets device "1234" to "01".
        String mDev = mData.substring(8, 12);
        String onlineCode = mData.substring(4, 6);
        for (AirConditionMqttReponse mqttReponse : mqttReponseList) {
            if (mqttReponse.getDevice().equals(mDev)) {
                mqttReponse.setOnlineCode(onlineCode);
            }
        }
    }


    public static void changeMqttReponseList(String[] mDataArr) {
        for (int i = 0; i < mDataArr.length; i++) {
            for (AirConditionMqttReponse mqttReponse : mqttReponseList) {
                String mDevice = mqttReponse.getDevice();
                // Each element needs at least six characters: the first four name the device and
                // the next two are its code.
                String devicePass = mDataArr[i].substring(0, 4);
                String onlineCode = mDataArr[i].substring(4, 6);
                if (mDevice.equals(devicePass)) {
                    mqttReponse.setOnlineCode(onlineCode);
                }
            }
        }

    }

    /**
     * Flattens nested objects depth first: a nested object is pushed and handled by the recursive
     * call at once, and only non-object values go into the map. Keys from all levels share one
     * map, so a key repeated at two depths keeps the value seen last, and an array is stored as a
     * single leaf value.
     */
    private static void JsonToMap(Stack<JSONObject> jsonObjStack, Map<String, Object> map) throws Exception {
        if (jsonObjStack == null) {
            return;
        }
        JSONObject jsonObject = jsonObjStack.pop();
        if (jsonObject == null) {
            return;
        }
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object obj = (Object) jsonObject.get(key);
            if (obj instanceof JSONObject) {
                jsonObjStack.push((JSONObject) obj);
                JsonToMap(jsonObjStack, map);
            } else {
                map.put(key, obj);
            }
        }
    }

    /**
     * The scene operation currently being edited, shared through the static getter and setter.
     */
    static AirConditDeviceOperate airConOperateScene;

    public static AirConditDeviceOperate getAirConOperateScene() {
        return airConOperateScene;
    }

    public static void setAirConOperateScene(AirConditDeviceOperate operate) {
        airConOperateScene = operate;
    }

    public static List<AirConditBean.DataBean.AirConditionerInsideListBean> getAirConditScenceList() {
        return airConditScenceList;
    }

    public static void setAirConditScenceList(List<AirConditBean.DataBean.AirConditionerInsideListBean> list) {
        airConditScenceList = list;
    }

    public static void setAirCondit(String waiS, String neiS, String modeS, String tempS, String windS) {
        for (int i = 0; i < airConditScenceList.size(); i++) {
            AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean = airConditScenceList.get(i);
            // Every entry whose wai and nei both match is updated, not just the first one.
            if (airConditionerInsideListBean.getWai().equals(waiS) && airConditionerInsideListBean.getNei().equals(neiS)) {
                airConditionerInsideListBean.setPassThoughDataMode(modeS);
                airConditionerInsideListBean.setPassThoughDataTemp(tempS);
                airConditionerInsideListBean.setPassThoughDataWind(windS);
            }
        }

    }


    /**
     * getBuilder compares type with openType and with the literals 2, 3 and 4, which equal
     * modeType, windType and tempType.
     */
    static int modeType = 2, tempType = 4, windType = 3;
    final static int openType = 1;
    /**
     * These pieces are overwritten on each getBuilder call and keep the last frame built.
     */
    static String firstStr = "01", openStr = "31", modeStr = "", windStr = "", tempStr = "", fourthstr = "", nWStr = "";
    static String openValueStr = "01", modeValueStr = "", windValueStr = "", tempValueStr = "";
    static String mqttBuffer, mqttBufferMode, mqttBufferWind, mqttBufferTemp;

    /**
     * Frame = "01" + command code + value + "01" + wai+nei + checksum, with code "31" for type 1,
     * "33" for 2, "34" for 3 and "32" for 4. For type 1 with value "01", wai "00" and nei "01":
     * "013101010001", whose byte sum 0x35 gives "01310101000135". Any other type returns EXCEPTION
     * and sends nothing.
     */
    public static OperateResult getBuilder(int type, String buffer, AirConditBean.DataBean.AirConditionerInsideListBean newAirConditionnerInsideList) {
        BaseDevice device = newAirConditionnerInsideList.getBaseDevice();
        firstStr = "01";
        fourthstr = "01";
        nWStr = "";
        nWStr = newAirConditionnerInsideList.getWai() + newAirConditionnerInsideList.getNei();
        if (type == openType) {
            openStr = "31";
            openValueStr = buffer;
            mqttBuffer = firstStr + openStr + openValueStr + fourthstr + nWStr;
            mqttBuffer = mqttBuffer + makeChecksum(mqttBuffer);
            MqttManager.setAirCondionerParam(device, requestMqttCmd(device, mqttBuffer));
            return new OperateResult(OperateResult.SUCCESS);
        } else if (type == 2) {
            modeStr = "33";
            modeValueStr = buffer;
            mqttBufferMode = firstStr + modeStr + modeValueStr + fourthstr + nWStr;
            mqttBufferMode = mqttBufferMode + makeChecksum(mqttBufferMode);
            MqttManager.setAirCondionerParam(device, requestMqttCmd(device, mqttBufferMode));
            return new OperateResult(OperateResult.SUCCESS);
        } else if (type == 3) {
            windStr = "34";
            windValueStr = buffer;
            mqttBufferWind = firstStr + windStr + windValueStr + fourthstr + nWStr;
            mqttBufferWind = mqttBufferWind + makeChecksum(mqttBufferWind);
            MqttManager.setAirCondionerParam(device, requestMqttCmd(device, mqttBufferWind));
            return new OperateResult(OperateResult.SUCCESS);
        } else if (type == 4) {
            tempStr = "32";
            tempValueStr = buffer;
            mqttBufferTemp = firstStr + tempStr + tempValueStr + fourthstr + nWStr;
            mqttBufferTemp = mqttBufferTemp + makeChecksum(mqttBufferTemp);
            MqttManager.setAirCondionerParam(device, requestMqttCmd(device, mqttBufferTemp));
            return new OperateResult(OperateResult.SUCCESS);
        } else {
            return new OperateResult(OperateResult.EXCEPTION);
        }
    }


    /**
     * Puts a one-element array with mac, type, gateway uuid and buffer. Each put has its own try,
     * so a failing put leaves out only that key.
     */
    public static JSONArray requestMqttCmd(BaseDevice mbaseDevice, String buffer) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mac", mbaseDevice.getMac());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("type", mbaseDevice.getType());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("uuid", mbaseDevice.getGateway().getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jsonObject.put("buffer", buffer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jsonArray.put(jsonObject);
        return jsonArray;

    }


    /**
     * Lowercase digits, so getHex16 output is lowercase.
     */
    private static final String[] hexArray = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d", "e", "f"};

    /**
     * int转16进制
     */
    public static String getHex16(int i) {
        // Works for -256 through 255: a negative byte is shifted by 256, so -1 becomes 255 and
        // gives "ff", and 171 gives "ab". Larger values index past the table.
        if (i < 0) {
            i += 256;
        }
        int h = i / 16;
        int l = i % 16;
        String hex = hexArray[h] + hexArray[l];
        return hex;
    }

    public static String makeChecksum(String data) {
        // An empty string or an odd length returns "00" instead of a checksum.
        if (data == null || data.equals("")) {
            return "00";
        }
        int total = 0;
        int len = data.length();
        if (len % 2 != 0) {
            return "00";
        }
        int num = 0;
        // Adds up each two-character hex pair as one byte value.
        while (num < len) {
            String s = data.substring(num, num + 2);
            total += Integer.parseInt(s, 16);
            num = num + 2;
        }
        /**
         * 用256求余最大是255，即16进制的FF
         */
        String hex;
        // Keeps the last two hex digits, which is total mod 256: 500 = 0x1f4 gives "f4". A total
        // below 16 yields a single digit, such as "a".
        if (Integer.toHexString(total).length() > 2) {
            hex = Integer.toHexString(total);
            hex = hex.substring(hex.length() - 2, hex.length());
        } else {
            hex = Integer.toHexString(total);
        }

        return hex;
    }
}
