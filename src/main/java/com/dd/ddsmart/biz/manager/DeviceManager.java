/*
 * Keeps the app's device logic in static methods. It rebuilds the gateway and room device lists
 * from a server gateway list, sorts device type strings into groups for scenes, conditions and
 * alerts, maps types to display names and icons, and applies device status reports to the
 * in-memory devices. The status handlers find devices only through GatewayManager.getDevice by
 * MAC, so a report changes nothing until resolveGetGWDevResult has loaded the device. The shared
 * state it changes is the gateway list in GatewayManager and the room device lists in RoomManager.
 * It reports changes and add or delete outcomes as EventBus messages such as DEVICE_STATUS_CHANGE,
 * GET_ROOMS and GET_GATEWAY.
 */
package com.dd.ddsmart.biz.manager;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.constant.DeviceType;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.DbManager;
import com.dd.ddsmart.greendao.mode.LightBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EnergySocket;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.Key;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.model.PositionCurtain;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.model.SecurityDevice;
import com.dd.ddsmart.model.TempHum;
import com.dd.ddsmart.utils.LightBeanDaoUtils;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, and the only state held here is the selected energy socket.
 */
public class DeviceManager {

    /**
     * Written by setClickEnergySocket and returned unchanged by getClickEnergySocket; it stays
     * null until it is first set.
     */
    private static EnergySocket clickEnergySocket;

    public static EnergySocket getClickEnergySocket() {
        return clickEnergySocket;
    }

    public static void setClickEnergySocket(EnergySocket clickEnergySocket) {
        DeviceManager.clickEnergySocket = clickEnergySocket;
    }

    /**
     * Maps a wire type string to its DeviceType display-name constant. "arm" is returned as
     * itself, and any type with no case falls back to the localized unknown_type string from the
     * App resources.
     */
    public static String getTypeName(String type) {
        switch (type) {
            case "smoke":
                return DeviceType.SMOKE_NAME;
            case "gas":
                return DeviceType.GAS_NAME;
            case "pir":
                return DeviceType.PIR_NAME;
            case "switch_1":
                return DeviceType.LIGHT_1_NAME;
            case "switch_2":
                return DeviceType.LIGHT_2_NAME;
            case "switch_3":
                return DeviceType.LIGHT_3_NAME;
            case "key1":
                return DeviceType.KEY1_NAME;
            case "key2":
                return DeviceType.KEY2_NAME;
            case "key3":
                return DeviceType.KEY3_NAME;
            case "key4":
                return DeviceType.KEY4_NAME;
            case "curtain":
                return DeviceType.CURTAIN_NAME;
            case "meter_socket":
                return DeviceType.ENERGY_SOCKET_NAME;
            case "curtain_no_pos":
                return DeviceType.CURTAIN_NO_POS_NAME;
            case "lock":
                return DeviceType.DOOR_LOCK_NAME;
            case "temp_hum":
                return DeviceType.TEMP_HUM_NAME;
            case "water":
                return DeviceType.WATER_NAME;
            case "door":
                return DeviceType.DOOR_NAME;
            case "danger_btn":
                return DeviceType.SOS_NAME;
            case "broken":
                return DeviceType.BROKEN_NAME;
            case "wind_rain":
                return DeviceType.WIND_RAIN_NAME;
            case "sound_light":
                return DeviceType.SOUND_LIGHT_NAME;
            case "socket":
                return DeviceType.POWER_SW_NAME;
            case "bulb_light":
                return DeviceType.BULB_LIGHT_NAME;
            case "down_light":
                return DeviceType.DOWN_LIGHT_NAME;
            case "led_controller":
                return DeviceType.LED_CONTROLLER_NAME;
            case "arm":
                return "arm";
            default:
                // For example "ZH0001", which has no case here, yields the unknown_type string.
                return App.getApp().getString(R.string.unknown_type);
        }
    }

    /**
     * Rebuilds every gateway from the "data" array of obj. It empties the gateway list and each
     * room's device list, then recreates each gateway and its "equipment" entries, so devices from
     * an earlier call do not survive. A missing required key makes getInt, getString or getBoolean
     * throw JSONException, which leaves the lists partly rebuilt.
     */
    public static void resolveGetGWDevResult(JSONObject obj) throws JSONException {
        JSONArray gatewayArray = obj.getJSONArray("data");
        Log.e("gatewayArray",gatewayArray.toString());
        // Both lists are cleared before anything is added, so calling this twice with the same
        // data gives one copy of each device, not two.
        GatewayManager.getGateways().clear();
        for (Room r : RoomManager.getRooms()) {
            r.getDevices().clear();
        }
        for (int i = 0; i < gatewayArray.length(); i++) {
            JSONObject gwItem = (JSONObject) gatewayArray.get(i);
            // enable is read as an int here; isEnable then decides below whether this gateway's
            // devices are also placed into rooms.
            Gateway gateway = new Gateway(gwItem.getInt("id"),
                    gwItem.getString("nick"), gwItem.getString("uuid"),
                    gwItem.getInt("enable"));
            // A gateway without an equipment array is still added to the list, with an empty
            // device list.
            if (gwItem.has("equipment")) {
                JSONArray devArray = gwItem.getJSONArray("equipment");
                for (int p = 0; p < devArray.length(); p++) {
                    JSONObject item = devArray.getJSONObject(p);
                    int devId = item.getInt("id");
                    String type = item.getString("type_name");
                    String name = item.getString("name");
                    String mac = item.getString("mac");
                    // pass and index are read for every device, but only the LockDevice
                    // constructor uses pass and only the indexed BaseDevice constructor uses
                    // index.
                    boolean pass = item.getBoolean("pass");
                    int devIndex = item.getInt("index");
                    BaseDevice dev = null;
                    // The branches are tested in order, so a type takes the first one it matches:
                    // meter_socket, then key types, temp_hum, curtain, lock, switches, then alarm
                    // sensors other than sound_light. Anything else, such as "socket" or
                    // "bulb_light", becomes a plain BaseDevice.
                    if ("meter_socket".equals(type)) {
                        dev = new EnergySocket(devId, type, name, mac, gateway);
                    } else if (isKeyDevice(type)) {
                        // key3 yields 3 keys; every other key type, key4 included, keeps the
                        // default of 4.
                        int keyCount = 4;
                        if ("key4".equals(type)) {
                            keyCount = 4;
                        } else if ("key3".equals(type)) {
                            keyCount = 3;
                        }
                        dev = new Key(devId, type, name, mac, gateway, keyCount);
                    } else if ("temp_hum".equals(type)) {
                        dev = new TempHum(devId, type, name, mac, gateway);

                    } else if ("curtain".equals(type)) {
                        dev = new PositionCurtain(devId, type, name, mac, gateway);

                    } else if ("lock".equals(type)) {
                        dev = new LockDevice(devId, type, name, mac, gateway, pass);
                    } else if (isLightDevice(type)) {
                        // Switches use the constructor that takes devIndex. Its argument order is
                        // id, mac, name, type, which differs from the id, type, name, mac order of
                        // the other BaseDevice constructor.
                        dev = new BaseDevice(devId, mac, name, type, devIndex, gateway);
                    } else if (canAlert(type) && !"sound_light".equals(type)) {
                        dev = new SecurityDevice(devId, type, name, mac, gateway);
                    } else {
                        dev = new BaseDevice(devId, type, name, mac, gateway);
                    }
                    //默认关
                    if (dev.getType().equals("door")) {
                        dev.setValue(1);
                    }
                    // Every device is kept on its gateway, but only the devices of enabled
                    // gateways are also put into a room.
                    gateway.getDevices().add(dev);
                    if (gateway.isEnable()) {
                        // room_id is read only on this path, so the devices of a disabled gateway
                        // may lack it without throwing.
                        putDevice2Room(item.getInt("room_id"), dev);
                    }
                }
            }
            GatewayManager.getGateways().add(gateway);
        }
    }

    /**
     * Tests whether type occurs as a substring of the joined switch names, so "switch_2" matches.
     * It gives the same answer as isLightDevice.
     */
    public static boolean isSwitch(String type) {
        return "switch_1switch_2switch_3".contains(type);
    }

    /**
     * Key devices are never put into rooms. For any other device, every room is scanned; the room
     * whose id equals roomId becomes the device's room and gains the device unless its list
     * already contains it. If no room has that id, the device's room is left as it was and no room
     * list gains it.
     */
    private static void putDevice2Room(int roomId, BaseDevice dev) {
        if (isKeyDevice(dev.getType())) {
            return;
        }
        for (Room r : RoomManager.getRooms()) {
            if (r.getId() == roomId) {
                dev.setRoom(r);
            }
            if (r.getId() == roomId && !r.getDevices().contains(dev)) {
                r.getDevices().add(dev);
            }
        }
    }
//switch_2:返回两个灯的名字，switch_3:返回三个灯的名字
    private static String[] getLightName(BaseDevice baseDevice) {
        // A multi-gang switch keeps its gang names in one comma-separated string. The string is
        // split only when the comma count fits the gang count: "A,B" on switch_2 has one comma and
        // gives {"A","B"}. Otherwise fixed placeholder names fill the array. Types other than the
        // two switches get a two-slot array of nulls.
        String[] names = new String[2];
        Utils utils = new Utils();
        if (baseDevice.getType().equals("switch_2")) {
            if (utils.getStrAppearTimes(baseDevice.getName(), ",") == 1) {
                names = baseDevice.getName().split(",");
            } else {
                names[0] = "未命名1";
                names[1] = "未命名2";
            }
        } else if (baseDevice.getType().equals("switch_3")) {
            // The array is reallocated with three slots before either the split or the
            // placeholders fill it.
            names = new String[3];
            if (utils.getStrAppearTimes(baseDevice.getName(), ",") == 2) {
                names = baseDevice.getName().split(",");
            } else {
                names[0] = "未命名1";
                names[1] = "未命名2";
                names[2] = "未命名3";
            }
        }
        return names;
    }

    /**
     * Keys and locks are left out of scenes; every other type is accepted, unknown ones included.
     */
    public static boolean isAvailableForScene(String type) {
        return !(isKeyDevice(type) || "lock".equals(type));
    }

    /**
     * Same as isAvailableForScene, but the ZH0001 type is also excluded.
     */
    public static boolean isAvailableForSceneNo(String type) {
        return !(isKeyDevice(type) || "lock".equals(type) || "ZH0001".equals(type));
    }

    /**
     * A combo candidate must pass the scene test and also canOperate, which rules out the sensor
     * types listed in that method.
     */
    public static boolean isAvailableForCombo(String type) {
        return !(isKeyDevice(type) || "lock".equals(type)) && canOperate(type);
    }

    /**
     * Condition candidates exclude keys, sound_light and ZH0001; locks and sensors remain allowed.
     */
    public static boolean isAvailableForCondition(String type) {
        return !(isKeyDevice(type) || "sound_light".equals(type) || "ZH0001".equals(type));
    }

    /**
     * Returns false for locks, door, smoke, water, gas, pir and the key types, and true for any
     * other type.
     */
    public static boolean isKeyForCondition(String type) {
        return !("lock".equals(type) ||
                "door".equals(type) || isKeyDevice(type) || "smoke".equals(type)
                || "water".equals(type) || "gas".equals(type) || "pir".equals(type)
        );
    }

    /**
     * An exact-match list of the sensor types used as alert conditions. Unlike canAlert, it leaves
     * out wind_rain, broken and sound_light.
     */
    public static boolean isAlertCondition(String type) {
        return "door".equals(type) || "gas".equals(type)
                || "smoke".equals(type) || "water".equals(type) || "pir".equals(type)
                || "danger_btn".equals(type);
    }


    /**
     * A substring test against the joined alarm type names. devDataChanged casts a device to
     * SecurityDevice under this test plus a sound_light exclusion, the same two conditions
     * resolveGetGWDevResult uses to create one, so the two places must stay in step.
     */
    public static boolean canAlert(String type) {
        return "doorsmokewatergaspirdanger_btnwind_rainbrokensound_light".contains(type);
    }

    /**
     * A negated substring test: the sensor types in the joined list cannot be operated.
     * sound_light is not in the list, so it counts as operable.
     */
    public static boolean canOperate(String type) {
        return !"doorwatersmokegaspirdanger_btnwind_rainbroken".contains(type);
    }


    public static boolean isCurtain(String type) {
        return "curtain".equals(type) || "curtain_no_pos".equals(type);
    }

    /**
     * Substring test over the joined key6, key4, key3, key2 and key1 names.
     */
    public static boolean isKeyDevice(String type) {
        return "key6key4key3key2key1".contains(type);
    }

    /**
     * Same test as isSwitch.
     */
    public static boolean isLightDevice(String type) {
        return "switch_1switch_2switch_3".contains(type);
    }

    /**
     * Substring test over the names of the colour-capable lights: bulb_light, down_light and
     * led_controller.
     */
    public static boolean isLightColor(String type) {
        return "bulb_lightdown_lightled_controller".contains(type);
    }

    /**
     * Returns false for every type.
     */
    public static boolean isDangerousSensor(String type) {
        return false;
    }

    /**
     * Reports whether a device in the room with roomId already has exactly this name, compared
     * case-sensitively with equals. An unknown room gives false, and the result is a boxed
     * Boolean.
     */
    public static Boolean inRoomDevTautonym(int roomId, String name) {
        Room room = RoomManager.getRoomById(roomId);
        if (room == null) {
            return false;
        }
        for (BaseDevice dev : room.getDevices()) {
            if (dev.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks a mipmap icon for a device type. position chooses the gang for switch_2 (0, or any
     * other value) and for switch_3 (0, 1, or any other value), and is ignored for all other
     * types. For example, switch_3 with position 5 gets light_3_sw_3, and an unlisted type gets
     * light_1_sw.
     */
    public static int getDevSrc(String devType, int position) {
        switch (devType) {
            case "door":
                return R.mipmap.dev_door;
            case "switch_1":
                return R.mipmap.light_1_sw_1;
            case "switch_2":
                if (position == 0) {
                    return R.mipmap.light_2_sw_1;
                } else {
                    return R.mipmap.light_2_sw_2;
                }
            case "switch_3":
                if (position == 0) {
                    return R.mipmap.light_3_sw_1;
                } else if (position == 1) {
                    return R.mipmap.light_3_sw_2;
                } else {
                    return R.mipmap.light_3_sw_3;
                }
            // key1, key2 and key3 share the three-key icon; only key4 has its own.
            case "key1":
                return R.mipmap.dev_key_3;
            case "key2":
                return R.mipmap.dev_key_3;
            case "key3":
                return R.mipmap.dev_key_3;
            case "key4":
                return R.mipmap.dev_key_4;
            case "lock":
                return R.mipmap.dev_door_lock;
            case "meter_socket":
                return R.mipmap.dev_energy_sw;
            case "gas":
                return R.mipmap.dev_gas;
            case "pir":
                return R.mipmap.dev_pir;
            case "socket":
                return R.mipmap.dev_power_sw;
            case "smoke":
                return R.mipmap.dev_smoke;
            case "water":
                return R.mipmap.dev_water;
            case "curtain":
                return R.mipmap.dev_curtain;
            case "curtain_no_pos":
                return R.mipmap.dev_curtain;
            case "danger_btn":
                return R.mipmap.dev_sos;
            case "temp_hum":
                return R.mipmap.dev_temp_hum;
            case "sound_light":
                return R.mipmap.dev_sound_light;
            case "wind_rain":
                return R.mipmap.dev_wind_light;
            case "broken":
                return R.mipmap.dev_broken;
            case "bulb_light"://球泡灯
                return R.mipmap.balllight;

            case "arm"://布防撤防
                return R.mipmap.dev_arm;

            default:
                return R.mipmap.light_1_sw;
        }
    }

    public static void onGatewayAddDev(String result, int id) throws JSONException {
        // Results addressed to another user id return at once.
        if (id != UserManager.getCurrentUserId()) {
            return;
        }
        if ("success".equals(result)) {
        } else if ("repeat".equals(result)) {
        } else if ("timeout".equals(result)) {
        } else if ("over".equals(result)) {
        } else if ("fail".equals(result)) {
        }

    }

    /**
     * Code 1 means success and posts GET_ROOMS. The add dialog is shown for every code, with the
     * outcome passed in.
     */
    public static void onServerAddDev(int code) {
        boolean isSucc = false;
        if (code == 1) {
            EventBus.getDefault().post(new EventMessage("GET_ROOMS"));
            isSucc = true;
        }
        App.getApp().showAddDevDialog(isSucc);
    }

    public static void onServerDeleteDev(int code) {
        // Both events are posted only when code is 1, but the dialog is always shown, with the
        // outcome passed in.
        boolean isSucc = code == 1;
        if (isSucc) {
            EventBus.getDefault().post(new EventMessage("GET_GATEWAY"));
            EventBus.getDefault().post(new EventMessage("DEVICE_DELETE"));
        }
        App.getApp().showDeleteDevDialog(isSucc);
    }

    /**
     * On code 1, resets the saved room id to -1 for indexes 0, 1 and 2 of this MAC, then posts
     * GET_ROOMS. Other codes do nothing, and uuid is not read.
     */
    public static void onGatewayDeleteDev(int code, String uuid, String mac) {
        if (code == 1) {
            SPManager.setDeviceRoomId(mac, 0, -1);
            SPManager.setDeviceRoomId(mac, 1, -1);
            SPManager.setDeviceRoomId(mac, 2, -1);
            EventBus.getDefault().post(new EventMessage("GET_ROOMS"));
        }
    }

    /**
     * Handles a single-device report, passing isPostData as true so that an alert may play a sound
     * and post the alert events. DEVICE_STATUS_CHANGE is posted only if some field changed.
     */
    public static void onDeviceChange(String uuid, JSONObject json, long DataTime) {
        if (devDataChanged(uuid, json, DataTime, true)) {
            requestRefreshDevStatus();
        }
    }

    /**
     * Handles a batch report. Each entry is applied with isPostData false, so it plays no alert
     * sound and posts no alert events. oldVersion counts the entries that changed something, and
     * one DEVICE_STATUS_CHANGE is posted when that count is above zero. A non-object entry makes
     * getJSONObject throw, which skips the remaining entries.
     */
    public static void onDevicesChange(String uuid, JSONArray jsonArray, long DataTime) throws JSONException {
        int oldVersion = 0;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (devDataChanged(uuid, jsonArray.getJSONObject(i), DataTime, false)) {
                oldVersion++;

            }
        }
        if (oldVersion > 0) {
            requestRefreshDevStatus();
        }
    }

    /**
     * Posts a DEVICE_STATUS_CHANGE message with no payload.
     */
    private static void requestRefreshDevStatus() {
        EventMessage message = new EventMessage("DEVICE_STATUS_CHANGE");
        EventBus.getDefault().post(message);
    }

    //上传设备状态，主要是在线的使用
    private static boolean devDataChanged(String uuid, JSONObject json, long DataTime,
                                          boolean isPostData) {
        // Applies one report to each device that GatewayManager.getDevice returns for the report's
        // MAC, and returns whether any tracked field changed. flag gathers changes across all
        // those devices.
        boolean flag = false;
        try {
            String mac = json.getString("mac");
            // A report without an online field counts as online (1).
            int online = json.optInt("online", 1);
            List<BaseDevice> devices = GatewayManager.getDevice(mac);
            // An unknown MAC, such as a device not yet loaded by resolveGetGWDevResult, changes
            // nothing.
            if (devices.isEmpty()) {
                return false;
            }
            for (BaseDevice dev : devices) {

                if (dev.getOnline() != online) {
                    dev.setOnline(online);
                    flag = true;
                }
                String type = dev.getType();
                // Only the alarm types, sound_light excepted, carry linkage mode, mute and alert
                // state.
                if (DeviceManager.canAlert(type)
                        && !"sound_light".equals(type)) {
                    SecurityDevice sd = (SecurityDevice) dev;
                    // optInt without a default reads a missing linkage_mode as 0, and mute
                    // defaults to 0 too, so a report that omits either field resets the stored
                    // value to 0.
                    int linkageMode = json.optInt("linkage_mode");
                    if (sd.getLinkageMode() != linkageMode) {
                        sd.setLinkageMode(linkageMode);
                        flag = true;
                    }

                    int mute = json.optInt("mute", 0);
                    if (sd.getMute() != mute) {
                        sd.setMute(mute);
                        // MUTE_CHANGE carries the MAC, so a listener can tell which device
                        // changed.
                        EventMessage eventMessage = new EventMessage("MUTE_CHANGE");
                        eventMessage.set("mac", mac);
                        EventBus.getDefault().post(eventMessage);
                        flag = true;
                    }
                    // Alert handling runs only when both linkage mode and mute are 0.
                    if (sd.getLinkageMode() == 0 && sd.getMute() == 0) {
                        String key = MqttJSONManager.getDevAlertKey();
                        boolean alert = false;
                        // MqttJSONManager.getDevAlertKey supplies the alert field's name. Without
                        // that field, alert stays false and none of the alert steps below run.
                        if (json.has(key)) {
                            alert = json.getInt(key) == 1;
                            // This condition only lets the stored alert go from false to true. For
                            // example, a stored false with a report of 1 sets it, while a stored
                            // true with a report of 0 leaves it true.
                            if (sd.isAlert() != alert && !sd.isAlert()) {
                                sd.setAlert(alert);
                                flag = true;

                            }
                        }
                        //恢复不响铃
                        if (alert && isPostData) {
                            // Each sensor type has its own SoundManager sound, and types with no
                            // case fall back to playAlert.
                            if (sd.getLinkageMode() == 0) {
                                switch (sd.getType()) {
                                    case "gas":
                                        SoundManager.playGasAlert();
                                        break;
                                    case "smoke":
                                        SoundManager.playSmokeAlert();
                                        break;
                                    case "pir":
                                        SoundManager.playPirAlert();
                                        break;
                                    case "water":
                                        SoundManager.playWaterAlert();
                                        break;
                                    case "door":
                                        SoundManager.playDoorAlert();
                                        break;
                                    case "broken":
                                        SoundManager.playBrokenAlert();
                                        break;
                                    case "danger_btn":
                                        SoundManager.playSosAlert();
                                        break;
                                    case "wind_rain":
                                        SoundManager.playWindRainAlert();
                                        break;
                                    default:
                                        SoundManager.playAlert();
                                        break;
                                }
                            }
                            // Both alert events are posted for every single-device report that
                            // carries an alert, even when the stored alert was already true.
                            EventBus.getDefault().post(
                                    new EventMessage("GET_UNREAD_ALERT_COUNT"));
                            EventBus.getDefault()
                                    .post(new EventMessage("GET_ALERT"));
                        }

                    }

                }


                // MqttJSONManager chooses the value field's name from the type and devIndex. 0xff
                // marks the field as absent, so the device value is set only when the report
                // carries it.
                String opKey = MqttJSONManager.getDevOperateKey(type, dev.getDevIndex())[0];
                int value = json.optInt(opKey, 0xff);
                Log.e("value", value + "");
                if (value != 0xff) {
                    dev.setValue(value);
                    // An operate state of 1 becomes 2 once a value arrives; other operate states
                    // are left as they are.
                    if (dev.getOperateState() == 1) {
                        dev.setOperateState(2);
                    }
                    flag = true;
                }

                //球泡灯协议上传的几组数据
                if ("bulb_light".equals(type)) {
                    // Both events carry the whole report as JSON text under different keys, and
                    // both are posted before any database work.
                    EventMessage eventMessage = new EventMessage("DEVICE_BULB_LIGHT_CHANGE");
                    eventMessage.set("light", json.toString());
                    EventBus.getDefault().post(eventMessage);

                    EventMessage eventMessage1 = new EventMessage("DEVICE_BULB_LIGHT_CHANGE_TWO");
                    eventMessage1.set("lightLdSw", json.toString());
                    EventBus.getDefault().post(eventMessage1);
                    //解析上传的mqtt信息
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(json.toString());
                    // fastjson getString returns null for an absent field. Each present numeric
                    // field is parsed with Integer.parseInt, and non-numeric text throws
                    // NumberFormatException, which the outer catch handles.
                    String macs = jsonObject.getString("mac");
                    String type11 = jsonObject.getString("type");
                    String online1 = jsonObject.getString("online");
                    String status = jsonObject.getString("status");
                    String saturation = jsonObject.getString("saturation");
                    String hue = jsonObject.getString("hue");
                    String level = jsonObject.getString("level");
                    String temperature = jsonObject.getString("temperature");
                    LightBean lightBean = new LightBean();
                    lightBean.setMac(macs);
                    lightBean.setType(type11);
                    if (online1 != null) {
                        lightBean.setOnline(Integer.parseInt(online1));
                    }
                    if (status != null) {
                        lightBean.setStatus(Integer.parseInt(status));
                    }
                    if (saturation != null) {
                        lightBean.setSaturation(Integer.parseInt(saturation));
                    }
                    if (hue != null) {
                        lightBean.setHue(Integer.parseInt(hue));
                    }
                    if (level != null) {
                        lightBean.setLevel(Integer.parseInt(level));
                    }
                    if (temperature != null) {
                        lightBean.setTemperature(Integer.parseInt(temperature));
                    }
                    // Every bean built from a report gets lastChangeType "0".
                    lightBean.setLastChangeType("0");
                    Log.e("lightBeanList", "mac :" + macs + "type11 :  " + type11 + "online:  " + online1 + "saturation:  " + saturation + "hue:  " + hue + "level:  " + level + "temperature" + temperature);

                    // If the table is empty, or no row has this MAC, the new bean is inserted.
                    // Otherwise the existing row for the MAC is updated, but only for the fields
                    // the report carried with non-empty text.
                    LightBeanDaoUtils lightBeanDaoUtils = new LightBeanDaoUtils(App.getApp());
                    //list集合查询数据库的数据
                    List<LightBean> list1 = lightBeanDaoUtils.queryAllLight();
                    if (list1.size() == 0) {
                        //当查询数据库的数据为空时，直接保存数据
                        LightBeanDaoUtils.insertLight(lightBean);

                    } else {
                        List<LightBean> lightBeanList = lightBeanDaoUtils.queryLightBeanByNativeSql("where mac = ?", new String[]{macs}, App.getApp());
                        Log.e("lightBeanList.size()", lightBeanList.size() + "");
                        if (lightBeanList.size() == 0) {
                            LightBeanDaoUtils.insertLight(lightBean);
                        } else {

                            LightBean lightBeans = DaoHelper.getHelper().queryLightBean(App.getApp(), mac);
                            if (lightBeans != null) {
                                // Each present field issues its own update call, so a report
                                // carrying four of these fields writes the row four times.
                                if (hue != null && !hue.isEmpty()) {
                                    Log.e("Integer.parseInt(hue)", hue + "");
                                    lightBeans.setHue(Integer.parseInt(hue));
                                    DbManager.getInstance().getDaoSession(App.getApp()).getLightBeanDao().update(lightBeans);

                                }
                                if (level != null && !level.isEmpty()) {
                                    Log.e("Integer.parseIntlevel", level + "");
                                    lightBeans.setLevel(Integer.parseInt(level));
                                    DbManager.getInstance().getDaoSession(App.getApp()).getLightBeanDao().update(lightBeans);

                                }
                                if (saturation != null && !saturation.isEmpty()) {
                                    Log.e("Integer.saturation", saturation + "");
                                    lightBeans.setSaturation(Integer.parseInt(saturation));
                                    DbManager.getInstance().getDaoSession(App.getApp()).getLightBeanDao().update(lightBeans);

                                }
                                if (temperature != null && !temperature.isEmpty()) {
                                    Log.e("Integer.temperature", temperature + "");
                                    lightBeans.setTemperature(Integer.parseInt(temperature));
                                    DbManager.getInstance().getDaoSession(App.getApp()).getLightBeanDao().update(lightBeans);

                                }
                            }
                        }
                    }
                    lightBeanDaoUtils.clearLight(App.getApp());
                }
                // ZH0001 reports are handed whole to AirConditionManager as JSON text.
                if ("ZH0001".equals(type)) {
                    String value1 = json.toString();
                    AirConditionManager.setJsonSensorStr(value1);
                    JSON.parseObject(json.toString());
                }
                if ("lock".equals(type)) {
                    if (json.has("record")) {
                        String unlockName = getNameByRecord(json.getString("record"));
                        // The door-open sound plays only for names ending in "%", and only when
                        // the app's locale is Chinese or Japanese. getNameByRecord can return
                        // null, in which case no sound is played.
                        if (unlockName != null && unlockName.endsWith("%")) {
                            String language = App.getApp().getResources().getConfiguration().locale.getLanguage();
                            if (Locale.CHINESE.getLanguage().equals(language)) {
                                SoundManager.playOpenDoorAlert();
                            } else if (Locale.JAPANESE.getLanguage().equals(language)) {
                                SoundManager.playOpenDoorAlertJP();
                            }
                        }
                    }

                    // A fingerprint list replaces the lock's fingerprints entirely, so an empty
                    // array leaves the lock with none. GET_FINGERPRINT_COMPLETE is posted in
                    // either case.
                    if (json.has("fingerprint")) {
                        // This cast holds because resolveGetGWDevResult creates every "lock"
                        // device as a LockDevice.
                        LockDevice lock = (LockDevice) dev;
                        lock.getFingerprints().clear();
                        JSONArray array = json.getJSONArray("fingerprint");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);
                            Fingerprint fp = new Fingerprint(obj.getInt("id"),
                                    obj.getString("name"), obj.getString("lock_mac"), lock);
                            lock.getFingerprints().add(fp);
                        }
                        EventBus.getDefault()
                                .post(new EventMessage("GET_FINGERPRINT_COMPLETE"));
                    }
                    // UNLOCK carries the id of the fingerprint that opened the lock.
                    if (json.has("unlock_fingerprint_id")) {
                        int fpId = json.getInt("unlock_fingerprint_id");
                        EventMessage eventMessage = new EventMessage("UNLOCK");
                        eventMessage.set("id", fpId);
                        EventBus.getDefault().post(eventMessage);
                    }
                } else if ("meter_socket".equals(type)) {
                    // RECEIVE_ENERGY_SOCKET_DATA is posted with the socket id for every report,
                    // even one that carries none of the fields below.
                    EnergySocket energySocket = (EnergySocket) dev;
                    if (json.has("key_enable")) {
                        energySocket.setEnableBtn(json.getInt("key_enable"));
                    }
                    if (json.has("switch_attr")) {
                        energySocket.setStatusAfterOn(json.getInt("switch_attr"));
                    }
                    // current, voltage and power arrive in tenths and are formatted with at most
                    // one decimal in the default locale. For example, 123 gives "12.3" and 120
                    // gives "12" in an English locale. voltage and power are read only when
                    // current is present, and getDouble throws if either of them is missing.
                    if (json.has("current")) {
                        NumberFormat numberFormat = NumberFormat.getNumberInstance();
                        numberFormat.setMaximumFractionDigits(1);
                        energySocket.setCurrent(
                                numberFormat.format(json.getDouble("current") / 10));
                        energySocket.setVoltage(
                                numberFormat.format(json.getDouble("voltage") / 10));
                        energySocket.setPower(numberFormat.format(json.getDouble("power") / 10));
                    }
                    EventMessage eventMessage = new EventMessage("RECEIVE_ENERGY_SOCKET_DATA");
                    eventMessage.set("deviceId", energySocket.getId());
                    EventBus.getDefault().post(eventMessage);
                } else if (isKeyDevice(type)) {
                    // Only the key slots present in the report are rebound, for example key_2 for
                    // index 1; absent slots keep their earlier binding.
                    Key key = (Key) dev;
                    for (int i = 0; i < key.getKeyCount(); i++) {
                        if (json.has("key_" + (i + 1))) {
                            setKeyBindData(json, key, i);
                        }
                    }
                    EventBus.getDefault().post(new EventMessage("RECEIVE_KEY_DATA"));
                } else if ("temp_hum".equals(type)) {
                    // hum is stored as sent, while temp is rounded half-up to two decimals, so
                    // 21.678 becomes 21.68.
                    TempHum tempHum = (TempHum) dev;
                    if (json.has("hum")) {
                        tempHum.setHum(json.getDouble("hum"));
                    }
                    if (json.has("temp")) {
                        double temp = json.getDouble("temp");
                        BigDecimal b = new BigDecimal(temp);
                        temp = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                        tempHum.setTemp(temp);
                    }
                    // A temp_hum report always counts as a change, even when it has neither hum
                    // nor temp.
                    flag = true;
                } else if ("curtain".equals(type)) {
                    // getInt throws if a curtain report has no "position", which abandons the
                    // rest of the update.
                    int position = json.getInt("position");
                    ((PositionCurtain) dev).setPosition(position);
                }
            }
        } catch (Exception e) {
            // Any exception, including a failed cast or a missing required key, stops this report
            // partway and returns the changes recorded so far.
            e.printStackTrace();
            return flag;
        }
        return flag;
    }

    /**
     * Fills slot i of the key's datas array from the report's key_(i+1) object. Mode 1 binds a
     * device by searching the key's own gateway for a matching MAC and devIndex; devIndex is read
     * only for switch_2 and switch_3 and is 0 for other types. Any other mode binds whatever
     * SceneManager.getScene returns for the given id and uuid. If no device matches, the slot
     * keeps its old value.
     */
    private static void setKeyBindData(JSONObject json, Key key, int i) throws JSONException {
        JSONObject keybind = json.getJSONObject("key_" + (i + 1));
        if (keybind.getInt("mode") == 1) {
            JSONObject keyDev = keybind.getJSONObject("key_dev");
            String mac = keyDev.getString("mac");
            String type = keyDev.getString("type");
            int devIndex = 0;
            if (type.equals("switch_2") || type.equals("switch_3")) {
                devIndex = keyDev.getInt("index");
            }
            Gateway gateway = key.getGateway();
            // The loop does not stop at the first match, so when several devices match, the last
            // one wins.
            for (int j = 0; j < gateway.getDevices().size(); j++) {
                BaseDevice device = gateway.getDevices().get(j);
                if (device.getMac().equals(mac) && device.getDevIndex() == devIndex) {
                    key.getDatas()[i] = device;
                }
            }

        } else {
            JSONObject keyScene = keybind.getJSONObject("scene");
            Scene scene = SceneManager.getScene(keyScene.getInt("id"),
                    keyScene.getString("uuid"));
            key.getDatas()[i] = scene;
        }
    }

    /**
     * Takes a name from a hex lock record and decodes it with Utils.gb2312ToWord. A record
     * starting with F5 and at least 50 characters long uses characters 10 to 29. Any other record
     * longer than 50 uses characters 12 to 27. A 32-character record starting with 7E gives an
     * empty string, and every other record returns null. Any exception, including one from a null
     * record, gives an empty string.
     */
    public static String getNameByRecord(String locks) {
        String record = null;
        try {
            // F5 22 06 AF 0C 00 00 00 00 00 D0 B2 2E C9 2D B8 E8
            // 04 01 04 00 F4 13 00 00 00 00 FF FF FF FF 00 00 00 00 00 00 8D 10

            // 7E 06 02 04 00 00 15 00 00 00 00 00 0E
            // 7E 06 02 04 00 00 15 00 00 00 00 00 0E
            // F5 66 FF FF FF FF FF FF FF AB 4A FE A8
            if (locks.startsWith("F5") && locks.length() >= 50) {
                String name = locks.substring(10, 30);

                int nameLength = name.length();

                // Each pass drops one trailing '0' character, and the first ending that is not '0'
                // stops the loop. So "ABCD5000" becomes "ABCD5", and a field of all '0' characters
                // becomes empty.
                for (int j = nameLength; j > 0; j--) {
                    if (!name.endsWith("0")) {
                        name = name.substring(0, j);
                        break;
                    } else {
                        name = name.substring(0, j - 1);
                    }
                }
                record = Utils.gb2312ToWord(name);
            } else if (locks.length() > 50) {
                String name = locks.substring(12, 28);
                int nameLength = name.length();

                for (int j = nameLength; j > 0; j--) {
                    if (!name.endsWith("0")) {
                        name = name.substring(0, j);
                        break;
                    } else {
                        name = name.substring(0, j - 1);
                    }
                }
                record = Utils.gb2312ToWord(name);
            } else if (locks.startsWith("7E") && locks.length() == 32) {
                record = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            record = "";
        }
        return record;
    }

    /**
     * Only a failure shows a toast; code 1 shows nothing.
     */
    public static void onSetDev(int code) {
        if (code != 1) {
            ToastManager.showToast(R.string.operate_fail);
        }
    }

    /**
     * Every code shows a toast: 1 shows the success message and any other code the failure
     * message.
     */
    public static void onSetKey(int code) {
        if (code == 1) {
            ToastManager.showToast(R.string.key_set_success);
        } else {
            ToastManager.showToast(R.string.key_set_fail);
        }
    }

    /**
     * Builds a BaseDevice that describes a deleted device from its report: the type, the index
     * from MqttJSONManager, and the gateway looked up by uuid. An unknown uuid gets a new Gateway
     * named with the unknow string. Returns null if type is missing or getDevIndex throws
     * JSONException.
     */
    public static DeviceOperate getDeleteDevice(JSONObject json) {
        BaseDevice dev = new BaseDevice();
        try {

            dev.setType(json.getString("type"));
            dev.setDevIndex(MqttJSONManager.getDevIndex(json));

            String uuid = json.optString("uuid", "");
            Gateway gateway = GatewayManager.getGateway(
                    TextUtils.isEmpty(uuid) ? json.optString("uuid") : uuid);
            if (gateway == null) {
                gateway = new Gateway();
                gateway.setName(App.getApp().getString(R.string.unknow));
            }
            dev.setGateway(gateway);
            return new DeviceOperate(dev);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
