/*
 * Keeps an in-memory list of linkage rules, each tagged with the uuid of its gateway, and rebuilds
 * one gateway's part whenever a full linkage array for it arrives. onLinkageChange parses each
 * JSON entry into a Linkage with one condition device and either a device, IR or air-conditioner
 * action (mode 1) or a list of scenes (mode 2), then posts one LINKAGE_CHANGE event.
 * onDeleteLinkage and onAddLinkage turn operation results into toasts that differ for the acting
 * user and for others. The remaining static helpers turn stored linkage data into display text.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.AirConditDeviceOperate;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.DeviceOperate;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.model.Scene;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LinkageManager {
    /**
     * Entries from several gateways sit side by side and are told apart only by uuid; getLinkages
     * hands out this live list, not a copy, so every caller sees the same changes.
     */
    private static List<Linkage> linkages = Collections.synchronizedList(new ArrayList<Linkage>());

    public static List<Linkage> getLinkages() {
        Log.e("linkages", linkages.size() + "");
        return linkages;
    }

    /**
     * Both the id and the gateway uuid must match; the first such entry wins, and null means none
     * matched.
     */
    public static Linkage getLinkage(String uuid, int id) {
        for (Linkage l : getLinkages())
            if (id == l.getId() && uuid.equals(l.getUuid()))
                return l;
        return null;
    }

    /**
     * result 1 means success. If the linkage is not held locally, the method returns with no event
     * or toast. Otherwise the success toast goes to the acting user and a list-updated toast to
     * others. A failure is only shown to the acting user.
     */
    public static void onDeleteLinkage(String uuid, int result, int userId, int linkageId) {
        if (result == 1) {
            Linkage l = getLinkage(uuid, linkageId);
            if (l == null)
                return;
            getLinkages().remove(l);
            EventBus.getDefault().post(new EventMessage("LINKAGE_CHANGE"));
            ToastManager.showToast(userId == UserManager.getCurrentUserId() ? R.string.delete_linkage_success : R.string.linkage_list_updated);
        } else {
            if (userId == UserManager.getCurrentUserId())
                ToastManager.showToast(R.string.delete_linkage_fail);
        }
    }

    public static void onLinkageChange(JSONArray linkageArray, String uuid) {
        // Every linkage of this gateway is dropped first, so the array is treated as the complete
        // set for that uuid; other gateways keep theirs.
        clearLinkage(uuid);
        Log.e("linkageArray", linkageArray.length() + "");
        for (int j = 0; j < linkageArray.length(); j++) {
            // Each entry has its own try block, so a missing or mistyped field skips only that
            // linkage and the loop goes on.
            try {
                JSONObject jsonLinkage = linkageArray.getJSONObject(j);
                int mode = jsonLinkage.getInt("mode");
                int id = jsonLinkage.getInt("id");
                String name = jsonLinkage.getString("remarks");
                String startTime = jsonLinkage.getString("start_time");
                String endTime = jsonLinkage.getString("end_time");
                String repeatDay = jsonLinkage.getString("repeat_day");
                // The flag is stored inverted: time_limit 1 gives effect 0, and any other value
                // gives effect 1.
                int effect = jsonLinkage.getInt("time_limit") == 1 ? 0 : 1;
                Linkage linkage = new Linkage(id, name, startTime, endTime, repeatDay, uuid, effect);
                Log.e("linkage2", linkage.getName() + "--" + linkage.getUuid());
                // Only the first condition is read; an empty condition_list throws and skips this
                // linkage.
                JSONObject conditionDevJSON = jsonLinkage.getJSONArray("condition_list").getJSONObject(0);
                DeviceOperate conditionDev = MqttJSONManager.getDevOperateOrAlert(conditionDevJSON, true);
                // An unresolved condition device becomes a placeholder built from the JSON type
                // and device index, so the linkage is still listed and the type checks below still
                // work.
                if (conditionDev == null) {
                    BaseDevice conditionBaseDev = new BaseDevice();
                    conditionBaseDev.setType(conditionDevJSON.getString("type"));
                    conditionBaseDev.setDevIndex(MqttJSONManager.getDevIndex(conditionDevJSON));
                    conditionDev = new DeviceOperate(conditionBaseDev);
                }
                Log.e("linkage3", linkage.getName() + "");
                linkage.setConditionDev(conditionDev);
                String type = conditionDev.getDevice().getType();
                if (type.equals("temp_hum")) {
                    if (conditionDevJSON.has("temp")) {
                        linkage.setTemp(conditionDevJSON.getInt("temp"));
                    } else if (conditionDevJSON.has("hum")) {
                        linkage.setHum(conditionDevJSON.getInt("hum"));
                    }
                    linkage.setCompare(conditionDevJSON.getInt("compare"));
                } else if ("lock".equals(type)) {
                    Log.e("conditionDevJSON", conditionDevJSON.getString("mac"));
                    if (conditionDevJSON.has("fingerprint_id")) {
                        conditionDev.setFingerprintId(conditionDevJSON.getInt("fingerprint_id"));
                    } else {
                        conditionDev.setFingerprintId(99999999);
                    }
                }
                Log.e("linkage4", linkage.getName() + "");
                // Mode 1 takes one action from dev, checked in this order: IR when ir_id is
                // present, an air-conditioner pass-through command when passThoughData is present,
                // else an ordinary device operation.
                if (mode == 1) {
                    JSONObject operateDevJSON = jsonLinkage.getJSONObject("dev");
                    if (operateDevJSON.has("ir_id")) {
                        int irId = operateDevJSON.getInt("ir_id");
                        String irDesc = operateDevJSON.getString("ir_desc");
                        String positionDescription = operateDevJSON.getString("code");
                        IrDevice irDevice = FamilyManager.getIrDevice(irId);
                        if (irDevice == null) {
                            irDevice = IrDeviceManager.getDeleteIrDevice(operateDevJSON);
                        }
                        linkage.setIrDeviceOperate(new IrDeviceOperate(irDevice, positionDescription, irDesc));
                    } else if (operateDevJSON.has("passThoughData")) {
                        String passThoughData = operateDevJSON.getString("passThoughData");
                        // Characters 8 to 11 of the pass-through string are the lookup code, so
                        // the string needs at least 12 characters; "0102030405060708" gives
                        // "0506".
                        String wnCode = passThoughData.substring(8, 12);
                        AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean = GatewayManager.getSceneAirConditionOfWnCode(wnCode);
                        AirConditDeviceOperate airConditIrDeviceOperate = new AirConditDeviceOperate(airConditionerInsideListBean, passThoughData);
                        linkage.setAirConditDeviceOperate(airConditIrDeviceOperate);
                    } else {
                        DeviceOperate operateDevice = MqttJSONManager.getDevOperateOrAlert(operateDevJSON, false);
                        if (operateDevice == null) {
                            operateDevice = DeviceManager.getDeleteDevice(operateDevJSON);
                        }
                        linkage.setOperateDevice(operateDevice);
                    }
                } else if (mode == 2) {
                    JSONArray sceneArray = jsonLinkage.getJSONArray("scene_list");
                    for (int m = 0; m < sceneArray.length(); m++) {
                        JSONObject jsonScene = sceneArray.getJSONObject(m);
                        Scene scene = SceneManager.getScene(jsonScene.getInt("id"), jsonScene.getString("uuid"));
                        if (scene != null)
                            linkage.getScenes().add(scene);
                    }
                }
                Log.e("linkage5", linkage.getName() + "");
                getLinkages().add(linkage);
            } catch (JSONException e) {
                Log.e("err", e.toString());
                e.printStackTrace();
            }
        }
        // One event follows the whole array, even if it was empty or every entry failed; an empty
        // array thus just clears this gateway's linkages.
        EventBus.getDefault().post(new EventMessage("LINKAGE_CHANGE"));
    }

    /**
     * After a removal, i steps back so the element shifted into slot i is checked too. For uuids
     * A, B, B and gatewayUuid B, index 1 is removed twice and A remains.
     */
    private static void clearLinkage(String gatewayUuid) {
        for (int i = 0; i < getLinkages().size(); i++) {
            Linkage linkage = linkages.get(i);
            if (linkage.getUuid().equals(gatewayUuid)) {
                Log.e("linkage删除", linkage.getName());
                getLinkages().remove(linkage);
                i--;
            }
        }
    }

    /**
     * Only success gives feedback, and this method leaves the linkage list unchanged.
     */
    public static void onAddLinkage(int result, int userId) {
        if (result == 1) {
            ToastManager.showToast(userId == UserManager.getCurrentUserId() ? R.string.add_linkage_success : R.string.linkage_list_updated);
        }
    }

    /**
     * Each '1' in repeatDay marks a day by its position, with Sunday at 0, and names are joined
     * with a fullwidth comma. For "0100010" the '1's at 1 and 5 give Monday and Friday. Searching
     * from i and then stepping past the match visits each '1' once, and a string with no '1' gives
     * "".
     */
    public static String getLinkageDay(Context context, String repeatDay) {
        String days = "";
        int i = 0;
        while (true) {
            i = repeatDay.indexOf("1", i);
            if (i == -1)
                break;
            if (!TextUtils.isEmpty(days))
                days += "，";
            switch (i) {
                case 0:
                    days += context.getString(R.string.sun);
                    break;
                case 1:
                    days += context.getString(R.string.mon);
                    break;
                case 2:
                    days += context.getString(R.string.tue);
                    break;
                case 3:
                    days += context.getString(R.string.wed);
                    break;
                case 4:
                    days += context.getString(R.string.thu);
                    break;
                case 5:
                    days += context.getString(R.string.fri);
                    break;
                case 6:
                    days += context.getString(R.string.sat);
                    break;
            }
            i++;
        }
        return days;
    }

    public static String getSceneNames(List<Scene> scenes) {
        String sceneNames = "";
        for (Scene scene : scenes) {
            if (!TextUtils.isEmpty(sceneNames))
                sceneNames += "，";
            sceneNames += scene.getMultiScene().getName();
        }
        return sceneNames;
    }

    /**
     * A missing device or name gives the device-not-exist text. Otherwise operate 1 reads as turn
     * on and any other value as turn off, followed by the device name.
     */
    public static String getExecuteName(Context context, DeviceOperate deviceOperate) {
        if (deviceOperate.getDevice() == null || deviceOperate.getDevice().getName() == null) {
            return App.getApp().getString(R.string.device_not_exist);
        }
        String executeName = context.getString(deviceOperate.getOperate() == 1 ? R.string.turn_on : R.string.turn_off) + deviceOperate.getDevice().getName();
        return executeName;
    }

    public static String getExecuteName(Context context, IrDeviceOperate irDevice) {
        IrDevice irDevice1 = irDevice.getIrDevice();
        String irExecuteName;
        if (irDevice1 == null || irDevice1.getName() == null) {
            return App.getApp().getString(R.string.device_not_exist);
        }
        // irDesc is JSON, and power 1 shows the close action for any IR type. Otherwise type 1
        // gets a mode summary and other types an open action. A missing or malformed field returns
        // "".
        try {
            JSONObject jsonObject = new JSONObject(irDevice.getIrDesc());
            int power = jsonObject.getInt("power");
            if (power == 1) {
                irExecuteName = context.getString(R.string.close) + irDevice1.getName();
            } else {
                if (irDevice1.getType() == 1) {
                    int mode = jsonObject.getInt("mode");
                    int temp = jsonObject.getInt("temp");
                    String modeStr = null;
                    switch (mode) {
                        case 0:
                            modeStr = context.getString(R.string.auto);
                            break;
                        case 1:
                            modeStr = context.getString(R.string.cold);
                            break;
                        case 2:
                            modeStr = context.getString(R.string.dry);
                            break;
                        case 3:
                            modeStr = context.getString(R.string.hot);
                            break;
                        case 4:
                            modeStr = context.getString(R.string.wind);
                            break;
                        default:
                            break;
                    }
                    // Cooling and heating (modes 1 and 3) show the temperature, and the others
                    // show the word for mode. For mode 1 and temp 26 the result is the name, the
                    // cold text and "26℃".
                    if (mode != 1 && mode != 3) {
                        modeStr += context.getString(R.string.mode);
                    } else {
                        modeStr += temp + "℃";
                    }

                    irExecuteName = irDevice1.getName() + modeStr;
                } else {
                    irExecuteName = context.getString(R.string.open) + irDevice1.getName();
                }
            }
            return irExecuteName;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getExecuteName(Context context, AirConditDeviceOperate airConditDeviceOperate) {
        AirConditBean.DataBean.AirConditionerInsideListBean airDevice = airConditDeviceOperate.getAirConditionerInsideListBean();
        if (airDevice == null || airDevice.getName() == null) {
            return App.getApp().getString(R.string.device_not_exist);
        }
        String passThoughDataOpen = airConditDeviceOperate.getPassThoughDataOpen();
        // Characters 4 and 5 of the stored command decide the label, so the command needs at least
        // 6 characters; "01" reads as turn on, anything else as turn off.
        String stateCode = passThoughDataOpen.substring(4, 6);
        String executeName = context.getString(stateCode.equals("01") ? R.string.turn_on : R.string.turn_off) + airConditDeviceOperate.getAirConditionerInsideListBean().getName();
        return executeName;
    }
}
