/*
 * Builds and parses the JSON messages the app exchanges over MQTT with gateways, IR remotes and
 * Wi-Fi devices. Outgoing builders start from a shared header (command code, model, seq, time in
 * seconds, user id) made by getBaseJSON or one of its variants, then add device, timer, linkage,
 * scene or key fields. Sub-device actions are first turned into MqttOperate key/value pairs by
 * getDevOperateKey and getDevOperate. Incoming messages go to resolveGatewayJSON or resolveIrJSON,
 * which switch on the cmd field and hand the payload to the matching manager or post an EventBus
 * event. The class keeps no state of its own: every method is static and reads the current user
 * and device lists from the managers.
 */
package com.dd.ddsmart.biz.manager;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.Key;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.model.MqttOperate;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.model.Timer;
import com.dd.ddsmart.model.WifiDeviceOperate;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MqttJSONManager {

    /**
     * Value of the "mode" field when a timer, linkage or key acts on a device; builders that put a
     * "dev" object use this one.
     */
    private static final int MODE_DEV = 1;

    /**
     * Value of the "mode" field when a timer or linkage runs scenes, or a key is bound to a scene;
     * paired with a "scene" object or a "scene_list" array.
     */
    private static final int MODE_SCENE = 2;

    private static final String KEY_MODEL = "model";

    private static final String KEY_CMD = "cmd";

    /**
     * Every builder that fills this key puts the current user id in it, not a counter, so replies
     * cannot be told apart by seq alone.
     */
    private static final String KEY_SEQ = "seq";

    private static final String KEY_UUID = "uuid";

    private static final String KEY_UID = "uid";

    private static final String KEY_TIME = "time";

    /**
     * Common header for most outgoing gateway commands: the given cmd code, an empty model, the
     * current user id under both seq and uid, and the time in whole seconds. Callers add their own
     * fields to the returned object afterwards; a later put with the same key would replace a
     * header field.
     */
    public static JSONObject getBaseJSON(int cmd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_CMD, cmd);
        jsonObject.put(KEY_MODEL, "");
        jsonObject.put(KEY_SEQ, UserManager.getCurrentUserId());
        jsonObject.put(KEY_TIME, currentTimeMillis());
        jsonObject.put(KEY_UID, UserManager.getCurrentUserId());
        return jsonObject;
    }

    /**
     * Divides by 1000 so the "time" field is in whole seconds, not milliseconds; for example
     * 1500000000999 ms becomes 1500000000.
     */
    private static long currentTimeMillis() {
        long currentTime = System.currentTimeMillis() / 1000;
        return currentTime;
    }

    /**
     * Reuses cmd 1004, the same code that getOperateJSON(WifiDeviceOperate) sends; the two differ
     * only in the extra fields, here the image url and its md5 under "url1" and "md5_1".
     */
    public static JSONObject getUpgradeGatewayJSON(String url, String md5) throws JSONException {
        JSONObject jsonObject = getBaseJSON(1004);
        jsonObject.put("url1", url);
        jsonObject.put("md5_1", md5);
        return jsonObject;
    }

    /**
     * The caller's send value is passed through unchanged next to cmd 3004.
     */
    public static JSONObject getLANScanJSON(int send) throws JSONException {
        JSONObject jsonObject = getBaseJSON(3004);
        jsonObject.put("send", send);
        return jsonObject;
    }

    /**
     * gw_reset is always 1; the target gateway is not named in the body, so it must come from the
     * topic the caller publishes on.
     */
    public static JSONObject getDeleteGatewayJSON() throws JSONException {
        JSONObject jsonObject = getBaseJSON(3001);
        jsonObject.put("gw_reset", 1);
        return jsonObject;
    }

    /**
     * Header for IR remote commands: model is fixed to "IR_Control" and, unlike getBaseJSON, there
     * is no uid field; seq still carries the current user id.
     */
    public static JSONObject getIrBaseJSON(int cmd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_CMD, cmd);
        jsonObject.put(KEY_MODEL, "IR_Control");
        jsonObject.put(KEY_SEQ, UserManager.getCurrentUserId());
        jsonObject.put(KEY_TIME, currentTimeMillis());
        return jsonObject;
    }

    /**
     * Maps a Wi-Fi device type to the field that carries its value: "wifi_socket" uses "status",
     * "air_cleaner" uses "data". For any other type the key stays unset on the MqttOperate.
     */
    private static MqttOperate getWifiDevOperate(WifiDeviceOperate deviceOperate) {
        String type = deviceOperate.getWifiDevice().getType();
        MqttOperate mqttOperate = new MqttOperate();
        mqttOperate.setOperateValue(deviceOperate.getOperate());
        // type is read from the device without a null check, so getWifiDevice() and its type must
        // be set before this is called.
        if (type.equals("wifi_socket")) {
            mqttOperate.setOperateKey("status");
        } else if (type.equals("air_cleaner")) {
            mqttOperate.setOperateKey("data");
        }
        return mqttOperate;
    }

    /**
     * The Wi-Fi operation is written straight into the top level of the 1004 header, e.g.
     * {"cmd":1004, ..., "status":1} for a socket being switched on with value 1.
     */
    public static JSONObject getOperateJSON(WifiDeviceOperate deviceOperate) throws JSONException {
        JSONObject jsonObject = getBaseJSON(1004);
        MqttOperate mqttOperate = getWifiDevOperate(deviceOperate);
        jsonObject.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
        return jsonObject;
    }

    /**
     * Returns two field names for a sub-device's state; the second slot is filled only for
     * "curtain". For "switch_2" and "switch_3" the index picks "status", "status_2" or "status_3"
     * (index 1 gives "status_2"); an index outside 0..2 leaves keys[0] null. Every other type uses
     * "status" whatever the index.
     */
    public static String[] getDevOperateKey(String type, int devIndex) {
        String[] keys = new String[2];
        if (type.equals("switch_2") ||
                type.equals("switch_3")) {
            switch (devIndex) {
                case 0:
                    keys[0] = "status";
                    break;
                case 1:
                    keys[0] = "status_2";
                    break;
                case 2:
                    keys[0] = "status_3";
                    break;
            }
        } else if (type.equals("curtain")) {
            keys[0] = "status";
            keys[1] = "status_2";
        } else {
            keys[0] = "status";
        }
        return keys;
    }

    /**
     * Works out which gang of a multi-gang switch a report is about from which status field holds
     * 0 or 1. Missing fields read as the default 255 and so never match. Example: {"status_2":0}
     * gives 1, {"status_3":1} gives 2, and a report with only "status" gives 0. status_2 is tested
     * first, so a report carrying both status_2 and status_3 gives 1.
     */
    public static int getDevIndex(JSONObject data) {
        int devIndex = 0;
        if (data.optInt("status_2", 255) == 1 || data.optInt("status_2", 255) == 0) {
            devIndex = 1;
        } else if (data.optInt("status_3", 255) == 1 || data.optInt("status_3", 255) == 0) {
            devIndex = 2;
        }
        return devIndex;
    }

    /**
     * The field that alarm-capable devices use in reports and linkage conditions.
     */
    public static String getDevAlertKey() {
        return "alert";
    }

    /**
     * Always returns a two-slot array whose second slot is null, so only keys[0] is sent; for a
     * curtain only "status" carries the value. Callers loop over the array and skip nulls, which
     * keeps the layout ready for a second operation.
     */
    public static MqttOperate[] getDevOperate(DeviceOperate deviceOperate) {
        BaseDevice device = deviceOperate.getDevice();
        String[] keys = getDevOperateKey(device.getType(), device.getDevIndex());
        MqttOperate mqttOperate1 = new MqttOperate(keys[0]);
        MqttOperate mqttOperate2 = null;
        MqttOperate[] mqttOperates = new MqttOperate[]{mqttOperate1, mqttOperate2};
        mqttOperate1.setOperateValue(deviceOperate.getOperate());
        return mqttOperates;
    }

    /**
     * Sends the operation as "linkage_mode" with its value flipped: |operate - 1| turns 1 into 0
     * and 0 into 1, and 2 would become 1. getDevOperateOrAlert applies the same flip when reading
     * linkage_mode back, so a round trip keeps the original value.
     */
    public static MqttOperate[] getAlertOperate(DeviceOperate deviceOperate) {
        deviceOperate.getDevice();
        String[] keys = new String[]{"linkage_mode"};
        MqttOperate mqttOperate1 = new MqttOperate(keys[0]);
        MqttOperate mqttOperate2 = null;
        MqttOperate[] mqttOperates = new MqttOperate[]{mqttOperate1, mqttOperate2};
        mqttOperate1.setOperateValue(Math.abs(deviceOperate.getOperate() - 1));
        return mqttOperates;
    }

    /**
     * Turns an incoming device report into a DeviceOperate by searching every gateway's devices
     * for the same mac and the gang index found by getDevIndex. It returns the first match, or
     * null if no device matches. getString("mac") throws JSONException when the field is absent.
     */
    public static DeviceOperate getDevOperateOrAlert(JSONObject jsonObject, boolean isAlert) throws JSONException {
        String mac = jsonObject.getString("mac");
        int operate = 0;
        for (int i = 0; i < GatewayManager.getGateways().size(); i++) {
            Gateway gateway = GatewayManager.getGateways().get(i);
            for (int index = 0; index < gateway.getDevices().size(); index++) {
                BaseDevice baseDevice = gateway.getDevices().get(index);
                if (baseDevice.getMac().equals(mac)) {
                    int devIndex = getDevIndex(jsonObject);
                    // Devices of a multi-gang switch share one mac, so the index picks the right
                    // gang; without this check every report would land on the first gang.
                    if (baseDevice.getDevIndex() != devIndex) {
                        continue;
                    }
                    String type = baseDevice.getType();
                    // Alarm-capable types other than "sound_light" read "alert" when isAlert is
                    // set; otherwise they read "linkage_mode" and flip it back as getAlertOperate
                    // does.
                    if (DeviceManager.canAlert(type) && !"sound_light".equals(type)) {
                        if (isAlert) {
                            operate = jsonObject.getInt(getDevAlertKey());
                        } else {
                            operate = jsonObject.getInt("linkage_mode");
                            operate = Math.abs(operate - 1);
                        }
                    } else if (!"temp_hum".equals(type)) {
                        String[] keys = getDevOperateKey(type, baseDevice.getDevIndex());
                        operate = jsonObject.getInt(keys[0]);
                        // A curtain reporting 0 in both status and status_2 is mapped to operate
                        // 2; for example {"status":0,"status_2":0} yields 2, while
                        // {"status":1,"status_2":0} keeps 1. getInt(keys[1]) throws if status_2 is
                        // absent.
                        if ("curtain".equals(type)) {
                            if (jsonObject.getInt(keys[1]) == 0 && operate == 0) {
                                operate = 2;
                            }
                        }
                    }
                    return new DeviceOperate(baseDevice, operate);
                }
            }
        }
        return null;
    }

    public static JSONObject getOperateJSON(DeviceOperate deviceOperate) throws JSONException {
        return getOperateJSON(deviceOperate.getDevice(), getDevOperate(deviceOperate));
    }

    /**
     * Builds a cmd 2001 control message for one sub-device. "bulb_light" uses the shorter light
     * header, which has no model or seq, and every other type uses getBaseJSON. Each non-null
     * MqttOperate becomes a top-level field beside mac and type, so an operate key named "mac" or
     * "type" would replace those fields.
     */
    public static JSONObject getOperateJSON(BaseDevice device, MqttOperate... mqttOperates) throws JSONException {
        JSONObject jsonObject = null;
        if (device.getType().equals("bulb_light")) {
            jsonObject = getLightJSON(2001);
        } else {
            jsonObject = getBaseJSON(2001);
        }
        jsonObject.put("mac", device.getMac());
        jsonObject.put("type", device.getType());
        for (MqttOperate mqttOperate : mqttOperates) {
            if (mqttOperate != null) {
                jsonObject.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
            }
        }
        return jsonObject;
    }


    /**
     * Light header: cmd, time in seconds and uid only, without the model and seq that getBaseJSON
     * adds.
     */
    public static JSONObject getLightJSON(int cmd) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_CMD, cmd);
        jsonObject.put(KEY_TIME, currentTimeMillis());
        jsonObject.put(KEY_UID, UserManager.getCurrentUserId());
        return jsonObject;
    }

    /**
     * Same layout as getOperateJSON(BaseDevice, ...) but with cmd 2003 and the base header for
     * every type, bulbs included; null operations are skipped.
     */
    public static JSONObject getSetParamJSON(BaseDevice device, MqttOperate... mqttOperates) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2003);
        jsonObject.put("mac", device.getMac());
        jsonObject.put("type", device.getType());
        for (MqttOperate mqttOperate : mqttOperates) {
            if (mqttOperate != null) {
                jsonObject.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
            }
        }
        return jsonObject;
    }

    /**
     * Builds its own header instead of calling getBaseJSON: the current user id goes under "uuid",
     * and there is no uid, seq or model. The caller's array is placed as-is under "dev_list" for
     * cmd 2021.
     */
    public static JSONObject getSetAirConditionerParamJSON(BaseDevice device, JSONArray devopArray) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_UUID, UserManager.getCurrentUserId());
        jsonObject.put("cmd", 2021);
        jsonObject.put("time", System.currentTimeMillis() / 1000);
        jsonObject.put("mac", device.getMac());
        jsonObject.put("type", device.getType());
        jsonObject.put("dev_list", devopArray);
        return jsonObject;
    }

    /**
     * Like getSetParamJSON but sent as cmd 2020.
     */
    public static JSONObject getSetLightParamJSON(BaseDevice device, MqttOperate... mqttOperates) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2020);
        jsonObject.put("mac", device.getMac());
        jsonObject.put("type", device.getType());
        for (MqttOperate mqttOperate : mqttOperates) {
            if (mqttOperate != null) {
                jsonObject.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
            }
        }
        return jsonObject;
    }

    /**
     * Request for a light's details with cmd 2022. The device is named by "dev_mac"/"dev_type",
     * not "mac"/"type", and the user id goes under "uuid"; the answer arrives as cmd 2022 in
     * resolveGatewayJSON.
     */
    public static JSONObject getLightDetailJSON(BaseDevice device) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put(KEY_CMD, 2022);
        jsonObject.put(KEY_TIME, currentTimeMillis());
        jsonObject.put(KEY_UUID, UserManager.getCurrentUserId());
        jsonObject.put("dev_mac", device.getMac());
        jsonObject.put("dev_type", device.getType());
        return jsonObject;
    }


    /**
     * Wraps the IR target in a nested "record_data" object (mac, record and, only when type is
     * non-null, type) inside a cmd 1012 IR header. Learn, match, stop and send all share this
     * shape and differ only in type and record.
     */
    private static JSONObject getBaseIrJSON(IrRemote irRemote, @Nullable String type, String record) throws JSONException {
        JSONObject dataJson = new JSONObject();
        dataJson.put("mac", irRemote.getMac());
        dataJson.put("record", record);
        if (type != null) {
            dataJson.put("type", type);
        }
        JSONObject jsonObject = getIrBaseJSON(1012);
        jsonObject.put("record_data", dataJson);
        return jsonObject;
    }

    /**
     * Sends a stored IR code: the code string is the record, and no type is added.
     */
    public static JSONObject getOperateJSON(IrDeviceOperate irDeviceOperate) throws JSONException {
        return getBaseIrJSON(irDeviceOperate.getIrRemote(), null, irDeviceOperate.getCode());
    }

    /**
     * Starts a session with record "IRSTART" and type "2"; getIrMatchJSON sends the same record
     * with type "1". The gateway's answers come back as cmds 1013/1015 and 1014, handled in
     * resolveIrJSON.
     */
    public static JSONObject getIrLearnJSON(IrRemote irRemote) throws JSONException {
        return getBaseIrJSON(irRemote, "2", "IRSTART");
    }

    public static JSONObject getIrMatchJSON(IrRemote irRemote) throws JSONException {
        return getBaseIrJSON(irRemote, "1", "IRSTART");
    }

    /**
     * Ends a learn or match session; no type field is sent.
     */
    public static JSONObject getIrStopLearnJSON(IrRemote irRemote) throws JSONException {
        return getBaseIrJSON(irRemote, null, "IRSTOP");
    }

    /**
     * The parameter named url is sent under "fw_ver" with cmd 3002; the result returns as cmd 3002
     * in resolveIrJSON.
     */
    public static JSONObject getIrUpgradeJSON(String url) throws JSONException {
        JSONObject jsonObject = getBaseJSON(3002);
        jsonObject.put("fw_ver", url);
        return jsonObject;
    }

    /**
     * Deletes a sub-device by mac and type with cmd 2014; the result is handled in
     * resolveGatewayJSON case 2014.
     */
    public static JSONObject getDeleteDevJSON(BaseDevice device) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2014);
        jsonObject.put("mac", device.getMac());
        jsonObject.put("type", device.getType());
        return jsonObject;
    }

    /**
     * New scene timer (cmd 2009). The scene goes in as a nested {"id":...} object with mode 2, and
     * time and days are passed through as the caller formatted them.
     */
    public static JSONObject getAddSceneTimerJSON(int id, String time, String days) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2009);
        JSONObject sceneJSON = new JSONObject();
        sceneJSON.put("id", id);
        jsonObject.put("scene", sceneJSON);
        jsonObject.put("mode", MODE_SCENE);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        return jsonObject;
    }

    /**
     * Shares cmd 2018 with the other edit builders but sends only id and enable, so just the
     * on/off state is given.
     */
    public static JSONObject getEditTimerStatusJSON(int id, int enable) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2018);
        jsonObject.put("id", id);
        jsonObject.put("enable", enable);
        return jsonObject;
    }

    /**
     * Same body as getAddSceneTimerJSON plus the timer's own id at the top level, sent as cmd
     * 2018.
     */
    public static JSONObject getEditSceneTimerJSON(int timerId, int sceneId, String time, String days) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2018);
        jsonObject.put("id", timerId);
        JSONObject sceneJSON = new JSONObject();
        sceneJSON.put("id", sceneId);
        jsonObject.put("scene", sceneJSON);
        jsonObject.put("mode", MODE_SCENE);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        return jsonObject;
    }

    /**
     * Device timer edit: the action goes into a nested "dev" object built from getDevOperate.
     * Unlike getAddDevTimerJSON, no gateway uuid is added to "dev".
     */
    public static JSONObject getEditDevTimerJSON(int timerId, String time, String days, DeviceOperate deviceOperate) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2018);
        jsonObject.put("id", timerId);
        JSONObject devJSON = new JSONObject();
        devJSON.put("mac", deviceOperate.getDevice().getMac());
        devJSON.put("type", deviceOperate.getDevice().getType());
        MqttOperate[] mqttOperates = getDevOperate(deviceOperate);
        for (MqttOperate mqttOperate : mqttOperates) {
            if (mqttOperate != null) {
                devJSON.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
            }
        }
        jsonObject.put("dev", devJSON);
        jsonObject.put("mode", MODE_DEV);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        return jsonObject;
    }

    /**
     * IR timer edit. The IR device type is turned into a string with + "" because the type field
     * is sent as text; the uuid in "dev" is the IR remote's, not the user's.
     */
    public static JSONObject getEditIrTimerJSON(int timerId, IrDeviceOperate deviceOperate, String time, String days) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2018);
        JSONObject devJSON = new JSONObject();
        jsonObject.put("id", timerId);
        devJSON.put("type", deviceOperate.getIrDevice().getType() + "");
        devJSON.put("ir_id", deviceOperate.getIrDevice().getId());
        devJSON.put("mac", deviceOperate.getIrDevice().getIrRemote().getMac());
        devJSON.put("code", deviceOperate.getCode());
        devJSON.put("ir_desc", deviceOperate.getIrDesc());
        devJSON.put(KEY_UUID, deviceOperate.getIrDevice().getIrRemote().getUuid());

        jsonObject.put("dev", devJSON);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        jsonObject.put("mode", MODE_DEV);
        return jsonObject;
    }

    /**
     * Air-conditioner timer edit. Type is the fixed string "ZH0001"; mac comes from the equipment
     * bean and uuid from the gateway of the bean's base device. The ready-built command string
     * from getPassThoughDataOpen is sent untouched under "passThoughData".
     */
    public static JSONObject getEditAirConditTimerJSON(int timerId, AirConditDeviceOperate deviceOperate,
                                                       String time, String days) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2018);
        JSONObject devJSON = new JSONObject();
        jsonObject.put("id", timerId);
        devJSON.put("type", "ZH0001");
        devJSON.put("mac", deviceOperate.getAirConditionerInsideListBean().getGatewayEquipmentBean().getEquipment_mac());
        devJSON.put("passThoughData", deviceOperate.getPassThoughDataOpen());
        devJSON.put(KEY_UUID, deviceOperate.getAirConditionerInsideListBean().getBaseDevice().getGateway().getUuid());

        jsonObject.put("dev", devJSON);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        jsonObject.put("mode", MODE_DEV);
        return jsonObject;
    }

    /**
     * Device timer add (cmd 2009). The "dev" object holds type, mac, the device gateway's uuid and
     * each non-null operation from getDevOperate; getGateway() must not be null.
     */
    public static JSONObject getAddDevTimerJSON(DeviceOperate deviceOperate, String time, String days) throws JSONException {
        MqttOperate[] mqttOperates = getDevOperate(deviceOperate);
        JSONObject jsonObject = getBaseJSON(2009);
        JSONObject devJSON = new JSONObject();
        devJSON.put("type", deviceOperate.getDevice().getType());
        devJSON.put("mac", deviceOperate.getDevice().getMac());
        devJSON.put(KEY_UUID, deviceOperate.getDevice().getGateway().getUuid());
        for (MqttOperate mqttOperate : mqttOperates) {
            if (mqttOperate != null) {
                devJSON.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
            }
        }
        jsonObject.put("dev", devJSON);
        jsonObject.put("execute_time", time);
        jsonObject.put("mode", MODE_DEV);
        jsonObject.put("repeat_day", days);
        return jsonObject;
    }

    /**
     * IR timer add: same "dev" fields as getEditIrTimerJSON but cmd 2009 and no timer id.
     */
    public static JSONObject getAddIrTimerJSON(IrDeviceOperate deviceOperate, String time, String days) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2009);
        JSONObject devJSON = new JSONObject();
        devJSON.put("type", deviceOperate.getIrDevice().getType() + "");
        devJSON.put("ir_id", deviceOperate.getIrDevice().getId());
        devJSON.put("mac", deviceOperate.getIrDevice().getIrRemote().getMac());
        devJSON.put("code", deviceOperate.getCode());
        devJSON.put("ir_desc", deviceOperate.getIrDesc());
        devJSON.put(KEY_UUID, deviceOperate.getIrDevice().getIrRemote().getUuid());

        jsonObject.put("dev", devJSON);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        jsonObject.put("mode", MODE_DEV);
        return jsonObject;
    }

    /**
     * Air-conditioner timer add; apart from the two log lines it matches getEditAirConditTimerJSON
     * without the timer id, using cmd 2009.
     */
    public static JSONObject getAddAirConditTimerJSON(AirConditDeviceOperate deviceOperate,
                                                      String time, String days) throws JSONException {
        Log.e("AddAirConditTimerJSON", "111111");
        JSONObject jsonObject = getBaseJSON(2009);
        JSONObject devJSON = new JSONObject();
        devJSON.put("type", "ZH0001");
        devJSON.put("mac", deviceOperate.getAirConditionerInsideListBean().getGatewayEquipmentBean().getEquipment_mac());
        devJSON.put("passThoughData", deviceOperate.getPassThoughDataOpen());
        devJSON.put(KEY_UUID, deviceOperate.getAirConditionerInsideListBean().getBaseDevice().getGateway().getUuid());

        jsonObject.put("dev", devJSON);
        jsonObject.put("execute_time", time);
        jsonObject.put("repeat_day", days);
        jsonObject.put("mode", MODE_DEV);

        Log.e("AddAirConditTimerJSON", jsonObject.toString());

        return jsonObject;
    }

    /**
     * Only the timer id is sent; the reply returns as cmd 2010 together with the id.
     */
    public static JSONObject getDeleteTimerJSON(Timer timer) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2010);
        jsonObject.put("id", timer.getId());
        return jsonObject;
    }

    /**
     * Only the linkage id is sent; the reply returns as cmd 2012.
     */
    public static JSONObject getDeleteLinkageJSON(Linkage linkage) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2012);
        jsonObject.put("id", linkage.getId());
        return jsonObject;
    }

    /**
     * Builds a cmd 2011 linkage: one condition in "condition_list" and one action. The action is
     * picked in order, device operation, then IR, then air conditioner, otherwise the linkage's
     * scene list, and only the first non-null one is sent. The condition device must have a
     * gateway, since its uuid is read without a check.
     */
    public static JSONObject getAddLinkageJSON(Linkage linkage) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2011);
        jsonObject.put("remarks", linkage.getName());
        // time_limit is 0 only when allDay is 1. Start and end times are added only when allDay is
        // exactly 0, so any other allDay value (e.g. 2) gives time_limit 1 with no times.
        jsonObject.put("time_limit", linkage.getAllDay() == 1 ? 0 : 1);
        if (linkage.getAllDay() == 0) {
            jsonObject.put("start_time", linkage.getStartTime());
            jsonObject.put("end_time", linkage.getEndTime());
        }
        jsonObject.put("repeat_day", linkage.getLinkageDay());
        BaseDevice device = linkage.getConditionDev().getDevice();
        JSONObject devJSON = new JSONObject();
        devJSON.put("mac", device.getMac());
        devJSON.put("type", device.getType() + "");
        devJSON.put(KEY_UUID, device.getGateway().getUuid());
        // A fingerprint id is added only for a "lock" condition and only while FingerprintManager
        // reports a selection.
        if ("lock".equals(device.getType()) && FingerprintManager.fingerprintChoosed()) {
            devJSON.put("fingerprint_id", FingerprintManager.getSelectedFingerprint().getId());
        }
        // For "temp_hum" only one threshold is sent: temp if it is not -99, otherwise hum if it is
        // not -99. If both are -99, only "compare" goes out.
        if ("temp_hum".equals(device.getType())) {
            if (linkage.getTemp() != -99) {
                devJSON.put("temp", linkage.getTemp());
            } else if (linkage.getHum() != -99) {
                devJSON.put("hum", linkage.getHum());
            }
            devJSON.put("compare", linkage.getCompare());
        } else if (DeviceManager.canAlert(device.getType())) {
            devJSON.put(getDevAlertKey(), 1);
        } else {
            MqttOperate[] mqttOperates = getDevOperate(linkage.getConditionDev());
            for (MqttOperate mqttOperate : mqttOperates) {
                if (mqttOperate != null) {
                    devJSON.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
                }
            }
        }
        JSONArray array = new JSONArray();
        array.put(devJSON);
        jsonObject.put("condition_list", array);
        // Each branch sets mode, so exactly one of "dev" (mode 1) or "scene_list" (mode 2) is
        // present.
        if (linkage.getOperateDevice() != null) {
            jsonObject.put("mode", MODE_DEV);
            JSONObject operateDevJSON = new JSONObject();
            BaseDevice baseDevice = linkage.getOperateDevice().getDevice();
            MqttOperate[] mqttOperates = getDevOperate(linkage.getOperateDevice());
            for (MqttOperate mqttOperate : mqttOperates) {
                if (mqttOperate != null) {
                    operateDevJSON.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
                }
            }
            operateDevJSON.put("mac", baseDevice.getMac());
            operateDevJSON.put("type", baseDevice.getType() + "");
            operateDevJSON.put(KEY_UUID, baseDevice.getGateway().getUuid());
            jsonObject.put("dev", operateDevJSON);
        } else if (linkage.getIrDeviceOperate() != null) {
            jsonObject.put("mode", MODE_DEV);
            JSONObject operateDevJSON = new JSONObject();
            IrDevice irDevice = linkage.getIrDeviceOperate().getIrDevice();
            operateDevJSON.put("code", linkage.getIrDeviceOperate().getCode());
            operateDevJSON.put("ir_desc", linkage.getIrDeviceOperate().getIrDesc());
            operateDevJSON.put("type", irDevice.getType() + "");
            operateDevJSON.put("mac", irDevice.getIrRemote().getMac());
            operateDevJSON.put("ir_id", irDevice.getId());
            operateDevJSON.put(KEY_UUID, irDevice.getIrRemote().getUuid());
            jsonObject.put("dev", operateDevJSON);
        } else if (linkage.getAirConditDeviceOperate() != null) {
            jsonObject.put("mode", MODE_DEV);
            JSONObject operateDevJSON = new JSONObject();

            AirConditDeviceOperate deviceOperate = linkage.getAirConditDeviceOperate();
            AirConditBean.DataBean.AirConditionerInsideListBean mData1 = deviceOperate.getAirConditionerInsideListBean();

            operateDevJSON.put("type", "ZH0001");
            operateDevJSON.put("mac", mData1.getGatewayEquipmentBean().getEquipment_mac());
            operateDevJSON.put("passThoughData", deviceOperate.getPassThoughDataOpen());
            operateDevJSON.put(KEY_UUID, mData1.getBaseDevice().getGateway().getUuid());

            jsonObject.put("dev", operateDevJSON);
        } else {
            // Each scene entry carries its id and the scene's own uuid. An empty scene list still
            // sends mode 2 with an empty "scene_list".
            jsonObject.put("mode", MODE_SCENE);
            JSONArray sceneJSONList = new JSONArray();
            for (int i = 0; i < linkage.getScenes().size(); i++) {
                JSONObject sceneJSON = new JSONObject();
                Scene scene = linkage.getScenes().get(i);
                sceneJSON.put("id", scene.getId());
                sceneJSON.put(KEY_UUID, scene.getUuid());
                sceneJSONList.put(sceneJSON);
            }
            jsonObject.put("scene_list", sceneJSONList);
        }
        return jsonObject;
    }

    /**
     * Builds a cmd 2005 scene from a mixed list holding DeviceOperate, IrDeviceOperate and
     * AirConditDeviceOperate items; any other object is skipped without error. Each item becomes
     * one or more entries in "dev_list", and each entry repeats mac, type and the gateway uuid.
     */
    public static JSONObject getAddSceneJSON(String sceneName, int picId, List<Object> deviceOperates) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2005);
        jsonObject.put("name", sceneName);
        jsonObject.put("pic", picId);
        JSONArray devArray = new JSONArray();
        for (Object object : deviceOperates) {
            if (object instanceof DeviceOperate) {
                DeviceOperate deviceOperate = (DeviceOperate) object;
                JSONObject devJSON = new JSONObject();
                JSONObject devJSON1 = new JSONObject();
                JSONObject devJSON2 = new JSONObject();
                JSONObject devJSON3 = new JSONObject();
                JSONObject devJSON4 = new JSONObject();
                BaseDevice device = deviceOperate.getDevice();
                // A bulb's settings are read from the device object itself, not from
                // deviceOperate.getOperate(). If the bulb is off (status 0), only one "status":0
                // entry is sent. Otherwise the status entry is followed by two entries chosen by
                // changeType.
                if (device.getType().equals("bulb_light")) {
                    if (device.getStatus() == 0) {
                        devJSON.put("mac", device.getMac());
                        devJSON.put("type", device.getType());
                        devJSON.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON.put("status", 0);
                        devArray.put(devJSON);
                    } else if (device.getChangeType() == 1) {
                        devJSON.put("mac", device.getMac());
                        devJSON.put("type", device.getType());
                        devJSON.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON.put("status", device.getStatus());

                        devJSON1.put("mac", device.getMac());
                        devJSON1.put("type", device.getType());
                        devJSON1.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON1.put("control_index", "light_hsl");
                        devJSON1.put("sub_index", "hue");
                        devJSON1.put("value", device.getHue());

                        devJSON2.put("mac", device.getMac());
                        devJSON2.put("type", device.getType());
                        devJSON2.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON2.put("control_index", "light_hsl");
                        devJSON2.put("sub_index", "saturation");
                        devJSON2.put("value", device.getSaturation());

                        devArray.put(devJSON);
                        devArray.put(devJSON1);
                        devArray.put(devJSON2);
                    } else {
                        devJSON.put("mac", device.getMac());
                        devJSON.put("type", device.getType());
                        devJSON.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON.put("status", device.getStatus());

                        devJSON3.put("mac", device.getMac());
                        devJSON3.put("type", device.getType());
                        devJSON3.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON3.put("control_index", "light_temperature");
                        devJSON3.put("sub_index", "level");
                        devJSON3.put("value", device.getLevel());

                        devJSON4.put("mac", device.getMac());
                        devJSON4.put("type", device.getType());
                        devJSON4.put(KEY_UUID, device.getGateway().getUuid());
                        devJSON4.put("control_index", "light_temperature");
                        devJSON4.put("sub_index", "temperature");
                        devJSON4.put("value", device.getTemperature());

                        devArray.put(devJSON);
                        devArray.put(devJSON3);
                        devArray.put(devJSON4);
                    }

                } else {
                    devJSON.put("mac", device.getMac());
                    devJSON.put("type", device.getType());
                    devJSON.put(KEY_UUID, device.getGateway().getUuid());
                    MqttOperate[] mqttOperates;
                    // Devices that DeviceManager lets be operated send their plain state key. All
                    // others go through getAlertOperate, which sends "linkage_mode" with the
                    // operate value flipped (1 becomes 0).
                    if (DeviceManager.canOperate(device.getType())) {
                        mqttOperates = getDevOperate(deviceOperate);
                    } else {
                        mqttOperates = getAlertOperate(deviceOperate);
                    }
                    for (MqttOperate mqttOperate : mqttOperates) {
                        if (mqttOperate != null) {
                            devJSON.put(mqttOperate.getOperateKey(), mqttOperate.getOperateValue());
                        }
                    }
                    devArray.put(devJSON);
                }
            } else if (object instanceof IrDeviceOperate) {
                IrDeviceOperate irDeviceOperate = (IrDeviceOperate) object;
                IrDevice irDevice = irDeviceOperate.getIrDevice();
                JSONObject devJSON = new JSONObject();
                devJSON.put("code", irDeviceOperate.getCode());
                devJSON.put("ir_desc", irDeviceOperate.getIrDesc());
                devJSON.put("type", irDevice.getType() + "");
                devJSON.put("mac", irDevice.getIrRemote().getMac());
                devJSON.put("ir_id", irDevice.getId());
                devJSON.put(KEY_UUID, irDevice.getIrRemote().getUuid());
                devArray.put(devJSON);
            } else if (object instanceof AirConditDeviceOperate) {
                AirConditDeviceOperate bean = (AirConditDeviceOperate) object;
                AirConditBean.DataBean.AirConditionerInsideListBean mData = bean.getAirConditionerInsideListBean();
                JSONObject devJSON = new JSONObject();
                JSONObject devJSON1 = new JSONObject();
                JSONObject devJSON2 = new JSONObject();
                String mPassThoughData = bean.getPassThoughDataOpen();
                devJSON.put("mac", mData.getGatewayEquipmentBean().getEquipment_mac());
                devJSON.put("type", "ZH0001");
                devJSON.put(KEY_UUID, mData.getBaseDevice().getGateway().getUuid());
                devJSON.put("passThoughData", mPassThoughData);
                devArray.put(devJSON);
            }
        }
        jsonObject.put("dev_list", devArray);
        return jsonObject;
    }

    /**
     * Runs a scene by id with cmd 2006; the reply also makes resolveGatewayJSON post a refresh
     * event.
     */
    public static JSONObject getExecuteSceneJSON(Scene scene) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2006);
        jsonObject.put("id", scene.getId());
        return jsonObject;
    }

    /**
     * Deletes a scene by id with cmd 2007; the reply comes back with the id and uuid so
     * SceneManager can drop it.
     */
    public static JSONObject getDeleteSceneJSON(Scene scene) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2007);
        jsonObject.put("id", scene.getId());
        return jsonObject;
    }

    /**
     * Rewrites a whole key panel with cmd 2015: slot i goes under "key_" + (i + 1). The slot at
     * position gets the new binding, and the other slots resend their current binding or are left
     * out when null. Example: with 3 slots and position 1, key_2 holds the new object. A position
     * outside the array changes nothing and just resends the current bindings.
     */
    public static JSONObject getEditKeyJSON(Key key, Object object, int position) throws JSONException {
        JSONObject jsonObject = getBaseJSON(2015);
        jsonObject.put("mac", key.getMac());
        jsonObject.put("type", key.getType());
        for (int i = 0; i < key.getDatas().length; i++) {
            String keyName = "key_" + (i + 1);
            if (i == position) {
                jsonObject.put(keyName, getSingleKeyJSON(object));
            } else if (key.getDatas()[i] != null) {
                jsonObject.put(keyName, getSingleKeyJSON(key.getDatas()[i]));
            }
        }
        return jsonObject;
    }

    /**
     * A BaseDevice becomes {"mode":1,"key_dev":...} and a Scene becomes {"mode":2,"scene":...}.
     * Any other object, null included, yields an empty object, so that slot is sent as {}.
     */
    private static JSONObject getSingleKeyJSON(Object object) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        if (object instanceof BaseDevice) {
            JSONObject keyJSON = getKeyJSON((BaseDevice) object);
            jsonObject.put("mode", MODE_DEV);
            jsonObject.put("key_dev", keyJSON);
        } else if (object instanceof Scene) {
            JSONObject keyJSON = getKeyJSON((Scene) object);
            jsonObject.put("mode", MODE_SCENE);
            jsonObject.put("scene", keyJSON);
        }
        return jsonObject;
    }

    /**
     * Includes the gang index so a key can target one gang of a multi-gang switch that shares its
     * mac with the others.
     */
    private static JSONObject getKeyJSON(BaseDevice device) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mac", device.getMac());
        jsonObject.put("type", device.getType());
        jsonObject.put("index", device.getDevIndex());
        return jsonObject;
    }

    private static JSONObject getKeyJSON(Scene scene) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id", scene.getId());
        jsonObject.put(KEY_UUID, scene.getUuid());
        return jsonObject;
    }

    /**
     * cmd 1009 with the family id and the caller's duration; the reply only notifies
     * GatewayManager, without these values.
     */
    public static JSONObject getNetworkingJSON(int familyId, int duration) throws JSONException {
        JSONObject jsonObject = getBaseJSON(1009);
        jsonObject.put("duration", duration);
        jsonObject.put("family_id", familyId);
        return jsonObject;
    }

    /**
     * Bare cmd 2017 header; the answer arrives as cmd 2017 with a "key_list" array.
     */
    public static JSONObject getKeyButtonJSON() throws JSONException {
        JSONObject jsonObject = getBaseJSON(2017);
        return jsonObject;
    }

    /**
     * Dispatches one gateway/server message by its cmd. A missing cmd reads as 0 and matches no
     * case, so the message is ignored. Cases read fields with getInt/getString, which throw
     * JSONException when the field is absent, or with opt*, which fall back to 0 or "". A missing
     * uid reads as 0 and a missing time as 0.
     */
    public static void resolveGatewayJSON(JSONObject jsonObject) throws JSONException {
        jsonObject.optInt("protocol", 3);
        // login messages carry the session cookie, keep them out of the log
        if (jsonObject.optInt("cmd", 0) != 9006) {
            Log.e("jsonMessage", jsonObject.toString());
        }
        String uuid = jsonObject.optString("uuid", "");
        int cmd = jsonObject.optInt("cmd", 0);
        int uid = jsonObject.optInt("uid", 0);
        long time = jsonObject.optLong("time", 0);
        // Case order does not matter; 2001/2003 and 2002/2004 share a handler, and 2005 and 2008
        // both go to onEditScene.
        switch (cmd) {
            case 1001:
                GatewayManager.onGatewayChanged(uuid, jsonObject.getInt("online"), jsonObject.getString("zb_ver"));
                break;
            case 9006:
                UserManager.onLogin(jsonObject.getString("cookie"), jsonObject.getString("unique"),
                        jsonObject.getString("app_type"), jsonObject.getString("ip"));
                break;
            case 1004:
                GatewayManager.onGatewayUpgrade(jsonObject.getInt("res"), uid);
                break;
            case 1009:
                GatewayManager.onGatewayNetworking();
                break;
            case 3001:
                GatewayManager.onDeleteGateway(uuid, jsonObject.optInt("res"), uid);
                break;
            case 2013:
                int res = jsonObject.getInt("res");
                String mac = jsonObject.getString("mac");
                String type = jsonObject.getString("type");
                DeviceManager.onServerAddDev(res);
                break;
            case 2014:
                res = jsonObject.getInt("res");
                mac = jsonObject.getString("mac");
                DeviceManager.onServerDeleteDev(res);
                break;
            case 2015:
                DeviceManager.onSetKey(jsonObject.getInt("res"));
                break;
            case 2017:
                DeviceManager.onDevicesChange(uuid, jsonObject.getJSONArray("key_list"), time);
                break;
            case 2021:
                Log.e("ZYKT", jsonObject.toString());
                // The full message text is posted as the "airDetil" extra; subscribers parse it
                // again themselves.
                EventMessage eventMessage = new EventMessage("AIRCONDITION_DETAIL");
                eventMessage.set("airDetil", jsonObject.toString());
                EventBus.getDefault().post(eventMessage);
                break;
            case 2022:
                String dev_mac = jsonObject.getString("uuid");
                // The same message text goes out as two events with different names, so listeners
                // for either one receive the detail.
                EventMessage eventMessageBulbDetail = new EventMessage("DEVICE_BULB_LIGHT_DETAIL");
                eventMessageBulbDetail.set("lightDetail", jsonObject.toString());
                EventBus.getDefault().post(eventMessageBulbDetail);
                EventMessage eventMessageBulbDetailSendHue = new EventMessage("DEVICE_BULB_LIGHT_HUE_DETAIL");
                eventMessageBulbDetailSendHue.set("lightDetail", jsonObject.toString());
                EventBus.getDefault().post(eventMessageBulbDetailSendHue);
                break;
            case 9999:
                // All version fields are required except wifi_dev_version, which becomes 0 when
                // missing.
                FamilyManager.onDataVerChange(jsonObject.getInt("family_id"), jsonObject.getInt("type"),
                        jsonObject.getInt("room_version"), jsonObject.getInt("gateway_version"),
                        jsonObject.getInt("remote_version"), jsonObject.getInt("camera_version"),
                        jsonObject.optInt("wifi_dev_version"));
                break;
            case 9003:
                String phone = jsonObject.getString("parent_phone");
                String name = jsonObject.getString("parent_name");
                String familyName = jsonObject.getString("family_name");
                String flag = jsonObject.getString("is_admin");
                int familyId = jsonObject.getInt("id");
                // is_admin arrives as a string; only "1" counts as admin.
                FamilyManager.onInvited2Family(name, phone, familyName, flag.equals("1"), familyId);
                break;
            case 9005:
                FamilyManager.onUserQuitFamily(jsonObject.optInt("family_id"), jsonObject.optString("children_phone"),jsonObject.optString("app_type"), jsonObject.optString("family_name"));
                break;
            case 9004:
                int familyID = jsonObject.getInt("family_id");
                String familynameFlag = jsonObject.getString("family_name");
                FamilyManager.onRemoveFromFamily(familyID, familynameFlag);
                break;
            //添加管理员
            case 9008:
                String phonestr = jsonObject.optString("parent_phone");
                String familyNameRet = jsonObject.optString("family_name");
                String is_admin = jsonObject.optString("is_admin");
                // "1".equals also treats a missing is_admin (opt gives "") as not admin.
                FamilyManager.onSetAdmin(jsonObject.optInt("family_id"), phonestr,  familyNameRet, "1".equals(is_admin));
                break;
            case 2001:
            case 2003:
                DeviceManager.onSetDev(jsonObject.getInt("res"));
                break;
            case 2002:
            case 2004:
                DeviceManager.onDeviceChange(uuid, jsonObject, time);
                break;
            case 1005:
                // Each record is logged, then the whole array is handed on in one call.
                JSONArray deviceJSONArray = jsonObject.getJSONArray("dev_detail_list");
                for (int i = 0; i < deviceJSONArray.length(); i++) {
                    JSONObject recordJson = deviceJSONArray.getJSONObject(i);
                    Log.e("recordJson", recordJson.toString());

                }
                DeviceManager.onDevicesChange(uuid, deviceJSONArray, time);
                break;
            case 1006:
                // Scene, timer and linkage lists (1006, 1007, 1008) are dropped when the message
                // has no uuid, since the managers key these lists by it.
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                SceneManager.onSceneChange(uuid, jsonObject.getJSONArray("scene_list"));
                break;
            case 2005:
                SceneManager.onEditScene(jsonObject.getInt("res"), uid);
                break;
            case 2008:
                SceneManager.onEditScene(jsonObject.getInt("res"), uid);
                break;
            case 2006:
                SceneManager.onExecuteScene(jsonObject.getInt("res"), uid);
                // The refresh event is posted after SceneManager has handled the result.
                EventBus.getDefault().post(new EventMessage("SCENCEFINISH_REFRESH"));
                break;
            case 2007:
                SceneManager.onDeleteScene(jsonObject.getInt("res"), jsonObject.getInt("id"), uuid, uid);
                break;
            case 1007:
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                TimerManager.onTimerChange(jsonObject.getJSONArray("timer_list"), uuid);
                break;
            case 2009:
                TimerManager.onAddTimer(jsonObject.getInt("res"), uid);
                break;
            case 2010:
                TimerManager.onDeleteTimer(jsonObject.getInt("res"), uid, jsonObject.getInt("id"), uuid);
                break;
            case 2018:
                TimerManager.onEditTimer(jsonObject.getInt("res"), uid);
                break;
            case 1008:
                if (TextUtils.isEmpty(uuid)) {
                    return;
                }
                LinkageManager.onLinkageChange(jsonObject.getJSONArray("linkage_list"), uuid);
                break;
            case 2011:
                LinkageManager.onAddLinkage(jsonObject.getInt("res"), uid);
                break;
            case 2012:
                LinkageManager.onDeleteLinkage(uuid, jsonObject.getInt("res"), uid, jsonObject.getInt("id"));
                break;

        }
    }

    /**
     * Dispatches one IR remote or Wi-Fi device message. getString("uuid") throws if the field is
     * missing, and an empty uuid makes the method return before cmd is read; a missing cmd then
     * also throws. seq is passed on so IrRemoteManager can match replies to requests; it falls
     * back to 0.
     */
    public static void resolveIrJSON(JSONObject jsonObject) throws JSONException {
        LogUtil.d("ddSmart", "Irtoapp-----: " + jsonObject.toString());

        String uuid = jsonObject.getString("uuid");
        if (TextUtils.isEmpty(uuid)) {
            return;
        }
        String type = "";
        int cmd = jsonObject.getInt("cmd");
        int seq = jsonObject.optInt("seq", 0);
        switch (cmd) {
            // 1013 and 1015 both carry a learned record; 1014 carries a match result and 1012 the
            // reply to a sent code. Each reads record_data.record and throws if it is absent.
            case 1013:
            case 1015:
                IrRemoteManager.onLearn(jsonObject.getJSONObject("record_data").getString("record"), seq);
                break;
            case 1014:
                IrRemoteManager.onMatch(jsonObject.getJSONObject("record_data").getString("record"), seq);
                break;
            case 1012:
                IrRemoteManager.onSetIr(jsonObject.getJSONObject("record_data").getString("record"), seq);
                break;
            case 3002:
                IrRemoteManager.onUpgrade(jsonObject.getInt("res"), seq);
                break;
            //红外转换器在线状态
            case 1001:
                // With no type field the sender is treated as an IR remote and gets online state
                // 1; fw_ver is passed when present and not JSON null, otherwise null. A typed
                // message only updates a "wifi_socket"; other types are ignored.
                type = jsonObject.optString("type", "");
                if ("".equals(type)) {
                    if (!jsonObject.isNull("fw_ver")) {
                        IrRemoteManager.onIrRemoteChange(uuid, 1, jsonObject.getString("fw_ver"));
                    } else {
                        IrRemoteManager.onIrRemoteChange(uuid, 1, null);
                    }
                } else {
                    if ("wifi_socket".equals(type)) {
                        WifiDeviceManager.onWifiDeviceChange(uuid, 1);
                    }
                }
                break;
            //红外转换器在线状态
            case 1003:
                // Same split as case 1001 but with state 0.
                type = jsonObject.optString("type", "");
                if ("".equals(type)) {
                    if (!jsonObject.isNull("fw_ver")) {
                        IrRemoteManager.onIrRemoteChange(uuid, 0, jsonObject.getString("fw_ver"));
                    } else {
                        IrRemoteManager.onIrRemoteChange(uuid, 0, null);
                    }
                } else {
                    if ("wifi_socket".equals(type)) {
                        WifiDeviceManager.onWifiDeviceChange(uuid, 0);
                    }
                }
                break;
        }
    }

    //==================================DoorUser=====================//
    private static final int DOOR_ADD_USER = 0x13;

    /**
     * Builds a cmd 2003 "set_dat" message whose "tran" field is a hex frame for the lock: "F5", a
     * four-digit checksum, a two-digit length, the digits "19", then the password hex. The
     * password gets "%" appended and is encoded with gb2312, one hex group per byte, and "00" is
     * added when there are fewer than 8 bytes.
     */
    public static JSONObject getAddDoorAlertUser(String mac, String password)
            throws JSONException, UnsupportedEncodingException {
        String pwdHex = "";
        String pwdStr = password + "%";
        byte[] pwdBuff = new byte[pwdStr.length() + 1];
        byte[] bUTF = pwdStr.getBytes("gb2312");
        for (int i = 0; i < bUTF.length; i++) {
            String hex = Integer.toHexString(Utils.byteToInt(bUTF[i]));
            if (hex.length() > 2) {
                hex.substring(hex.length() - 2);
            }
            pwdHex += hex;
        }
        if (bUTF.length < 8) {
            pwdHex += "00";
        }
        // Adding "" to the int constant gives its decimal text, so the command prefix is the
        // digits "19" rather than "13".
        String val = DOOR_ADD_USER + "";
        val += pwdHex;
        // The length counts hex pairs, including the "19" prefix, and is written as decimal digits
        // padded to two: 14 hex characters give 7 and the prefix "07".
        int valLen = val.length() / 2;
        String lenHex = "";
        if (valLen < 10) {
            lenHex = "0" + String.valueOf(valLen);
        } else {
            lenHex = String.valueOf(valLen);
        }
        val = lenHex + val;
        // The checksum covers the length prefix and everything after it, but not "F5"; it comes
        // back in lowercase and is uppercased with the whole frame.
        String LRC = getDoorLRC(val);
        String valHex = "";
        valHex = "F5" + LRC + val;
        JSONObject jsonObject = getBaseJSON(2003);
        JSONObject data = new JSONObject();
        data.put("mac", mac);
        data.put("dev_type", "lock");
        data.put("tran", valHex.toUpperCase());
        jsonObject.put("set_dat", data);
        return jsonObject;
    }

    /**
     * Adds the value of each two-digit hex pair and returns the sum as exactly four hex digits.
     * Example: "0719313233342500" sums 7+25+49+50+51+52+37+0 = 271 = 0x10f, returned as "010f".
     * Sums over four digits keep only the last four, e.g. 0x1abcd gives "abcd". The input must
     * hold an even number of hex digits; an odd length makes the last substring run past the end
     * and throw.
     */
    private static String getDoorLRC(String val) {
        String LRC = "";
        int LRCVAL = 0;
        for (int i = 0; i < val.length(); ) {
            String temp = val.substring(i, i + 2);
            LRCVAL = LRCVAL + Integer.parseInt(temp, 16);
            i = i + 2;
        }
        String sum = Integer.toHexString(LRCVAL);
        if (sum.length() > 4) {
            LRC = sum.substring(sum.length() - 4);
        } else {
            int len = 4 - sum.length();
            String tmp = "";
            for (int i = 0; i < len; i++) {
                tmp += "0";
            }
            LRC = tmp + sum;
        }
        return LRC;
    }

}
