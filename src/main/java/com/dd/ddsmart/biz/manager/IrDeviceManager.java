/*
 * Static helpers for the app's infrared remote devices, with no instances or lifecycle. A shared
 * custom-key list backs the key-name duplicate checks. Devices held by the remotes in
 * IrRemoteManager are linked to rooms from RoomManager, and other lookups walk the same remote and
 * room lists. Type codes become labels and icons, air-conditioner state converts to and from a
 * JSON description string, and key codes come from local database rows. The operate method sends a
 * key over MQTT only when a network is available.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.text.TextUtils;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.greendao.DaoHelper;
import com.dd.ddsmart.greendao.mode.IrDataInfo;
import com.dd.ddsmart.greendao.mode.IrDeviceLearnInfo;
import com.dd.ddsmart.model.AirIndexModel;
import com.dd.ddsmart.model.IrBrandCode;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.IrDeviceAdd;
import com.dd.ddsmart.model.IrDeviceCustom;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrMode;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.model.Room;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IrDeviceManager {

    /**
     * A single list shared across the process; in this class entries arrive only through the
     * reference getCustomList returns, so both name checks read whatever callers have put there at
     * the time of the call.
     */
    private static List<IrDeviceCustom> customList = Collections.synchronizedList(new ArrayList<IrDeviceCustom>());

    public static List<IrDeviceCustom> getCustomList() {
        return customList;
    }

    /**
     * Returns true as soon as any entry has this key name, whatever its id or code; an empty list
     * gives false, and keyName must be non-null because equals is called on it.
     */
    public static boolean isSameKeyName(String keyName) {
        for(IrDeviceCustom ir : customList){
            if(keyName.equals(ir.getKeyName())){
                return true;
            }
        }
        return false;
    }

    /**
     * Counts as a clash only when name matches, id differs and code matches, so an entry keeping
     * its own name passes. Example with entry {id "1", code "A", name "On"}: ("On","1","A") is
     * false, ("On","2","A") is true, ("On","2","B") is false. All three arguments must be
     * non-null.
     */
    public static boolean isSameEditKeyName(String keyName, String id, String code) {
        for (IrDeviceCustom ir : customList) {
            if (keyName.equals(ir.getKeyName()) && !id.equals(ir.getId()) && code.equals(ir.getCode())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each device is linked both ways, added to the room's list and given back-references to that
     * room and to the remote. A device whose room id matches no room falls back as the existing
     * comment says, and when there are no rooms at all it is left unattached.
     */
    public static void putIrDeviceToRoom(IrRemote remote) {
        List<IrDevice> irDevices = new ArrayList<>();
        for(IrDevice ir : remote.getIrDevices()){
            Room room = RoomManager.getRoom(ir.getRoom_id());
            if(room == null){
                // Devices without a known room go into the first room
                if(RoomManager.getRooms().size() > 0){
                    Room rm = RoomManager.getRooms().get(0);
                    rm.getIrDevices().add(ir);
                    ir.setRoom(rm);
                    ir.setIrRemote(remote);
                    irDevices.add(ir);
                }
            }else{
                room.getIrDevices().add(ir);
                ir.setRoom(room);
                ir.setIrRemote(remote);
                irDevices.add(ir);
            }
        }
        irDevices.size();
    }

    /**
     * Uses the same type codes as generateIrAddData and getDevSrc; any code not listed here gets
     * the unknown label.
     */
    public static String getDevTypeName(Context context, int type) {
        switch (type) {
            case 1:
                return context.getString(R.string.ir_dev_air);
            case 2:
                return context.getString(R.string.ir_dev_tv);
            case 3:
                return context.getString(R.string.ir_dev_tv_box);
            case 5:
                return context.getString(R.string.ir_dev_fan);
            case 8:
                return context.getString(R.string.ir_dev_project);
            case -2:
                return context.getString(R.string.ir_dev_match);
            case 0:
                return context.getString(R.string.ir_dev_custom);
            default:
                return context.getString(R.string.ir_dev_unknown);
        }
    }

    /**
     * List order is the order the add choices are shown; this full list also offers the custom (0)
     * and match (-2) entries.
     */
    public static List<IrDeviceAdd> generateIrAddData(Context context) {
        List<IrDeviceAdd> mList = new ArrayList<>();
        mList.add(new IrDeviceAdd(1, context.getString(R.string.ir_dev_air),
                R.mipmap.ir_air));
        mList.add(new IrDeviceAdd(3, context.getString(R.string.ir_dev_tv_box),
                R.mipmap.ir_tv_box));
        mList.add(new IrDeviceAdd(2, context.getString(R.string.ir_dev_tv),
                R.mipmap.ir_tv));
        mList.add(new IrDeviceAdd(8, context.getString(R.string.ir_dev_project),
                R.mipmap.ir_project));
        mList.add(new IrDeviceAdd(5, context.getString(R.string.ir_dev_fan),
                R.mipmap.ir_fan));
        mList.add(new IrDeviceAdd(0, context.getString(R.string.ir_dev_custom),
                R.mipmap.ir_custom));
        mList.add(new IrDeviceAdd(-2, context.getString(R.string.ir_dev_match),
                R.mipmap.ir_match));
        return mList;
    }

    /**
     * Shorter variant offering only the five appliance types, with no custom or match entry, in a
     * different order from generateIrAddData.
     */
    public static List<IrDeviceAdd> generateIrAddFastData(Context context) {
        List<IrDeviceAdd> mList = new ArrayList<>();
        mList.add(new IrDeviceAdd(2, context.getString(R.string.ir_dev_tv),
                R.mipmap.ir_tv));
        mList.add(new IrDeviceAdd(8, context.getString(R.string.ir_dev_project),
                R.mipmap.ir_project));
        mList.add(new IrDeviceAdd(1, context.getString(R.string.ir_dev_air),
                R.mipmap.ir_air));
        mList.add(new IrDeviceAdd(3, context.getString(R.string.ir_dev_tv_box),
                R.mipmap.ir_tv_box));
        mList.add(new IrDeviceAdd(5, context.getString(R.string.ir_dev_fan),
                R.mipmap.ir_fan));
        return mList;
    }

    /**
     * The mode at index supplies an id, which is matched against each code's kfid. The call
     * returns silently when offline or when no code matches, and sends through whatever remote
     * IrRemoteManager currently marks as current. index must be within irModes.
     */
    public static void operate(List<IrMode> irModes, List<IrBrandCode> irCodes, int index) {
        if(!NetManager.isNetworkAvailable()){
            return;
        }
        String id = irModes.get(index).getId();
        String code = getCode(id, irCodes);
        if("".equals(code) || code == null){
            return;
        }
        MqttManager.operate(new IrDeviceOperate(IrRemoteManager.getCurrentIrRemote(), code));
    }

    /**
     * Linear search that returns the first code whose kfid equals idS, or null when none does;
     * every kfid in the list must be non-null.
     */
    public static String getCode(String idS, List<IrBrandCode> irCodes) {
        for(IrBrandCode code : irCodes){
            if(code.getKfid().equals(idS)){
                return code.getCode();
            }
        }
        return null;
    }

    /**
     * Keys and values go into two parallel arrays in a single pass, so keylist[i] always pairs
     * with keyvalue[i], in the map's iteration order. Example: map {"k1":"v1"} with id "7" gives
     * {"key":{"keylist":["k1"],"keyvalue":["v1"]},"ir_id":"7"}.
     */
    public static JSONObject generateLearnParams(Map<String, String> map, String id) {
        Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
        JSONObject obj = new JSONObject();
        JSONObject keyObj = new JSONObject();
        JSONArray keyList = new JSONArray();
        JSONArray keyValue = new JSONArray();
        while (it.hasNext()) {
            Map.Entry<String, String> entry = it.next();
            keyList.put(entry.getKey());
            keyValue.put(entry.getValue());
        }
        try {
            keyObj.put("keylist", keyList);
            keyObj.put("keyvalue", keyValue);
            obj.put("key", keyObj);
            obj.put("ir_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Builds a flat mixed list in which each remote's name string is followed by that remote's
     * devices. A remote with no devices gets the camera_manage_nothing text appended to its name,
     * so callers must check each element's type.
     */
    public static List<Object> getAllIrDevice() {
        List<Object> mList = new ArrayList<>();
        for (IrRemote remote : IrRemoteManager.getIrRemotes()) {
            mList.add(remote.getIrDevices().size() == 0 ?
                            remote.getName() + App.getApp().getString(R.string.camera_manage_nothing) :
                            remote.getName());
            mList.addAll(remote.getIrDevices());
        }
        return mList;
    }

    /**
     * Searches every remote in turn and returns the first device with this id, or null.
     */
    public static IrDevice getIrDeviceById(int irId) {
        for(IrRemote remote : IrRemoteManager.getIrRemotes()){
            for(IrDevice device : remote.getIrDevices()){
                if(irId == device.getId()){
                    return device;
                }
            }
        }
        return null;
    }

    /**
     * Only the first match is removed, and the method returns straight after the removal so
     * iteration never continues over the list it has just changed.
     */
    public static void removeIrDeviceById(int irId) {
        for(IrRemote remote : IrRemoteManager.getIrRemotes()){
            for(IrDevice device : remote.getIrDevices()){
                if(irId == device.getId()){
                    remote.getIrDevices().remove(device);
                    return;
                }
            }
        }
    }

    /**
     * device.getRoom() must already point at the target room. The device is first removed from
     * every room and then added to each room whose id matches. If no room id matches, the device
     * ends up in no room.
     */
    public static void moveIrRoom(IrDevice device) {
        if(device == null){
            return;
        }
        for(Room room : RoomManager.getRooms()){
            room.getIrDevices().remove(device);
        }
        for(Room room : RoomManager.getRooms()){
            if(room.getId() == device.getRoom().getId()){
                room.getIrDevices().add(device);
            }
        }
    }


    /**
     * Exceptions are printed and the partly filled object is still returned. Example: c_temp 10 is
     * written as "temp":26.
     */
    public static String getIrDesc(AirIndexModel model) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("power", model.getC_onoff());
            obj.put("mode", model.getC_mode());
            // The model keeps temperature as an offset from 16 degrees
            obj.put("temp", model.getC_temp() + 16);
            obj.put("speed", model.getC_wind());
            obj.put("wind_dir", model.getC_winddir());
            obj.put("key", model.getC_key());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Reads only mode, temp, speed and power, and ignores wind_dir and key; key and temp_f are
     * always set to 0. Example: "temp":26 gives c_temp 10. Invalid JSON or any missing field
     * returns null.
     */
    public static AirIndexModel getAirIndexModel(String ir_description) {
        try {
            JSONObject obj = new JSONObject(ir_description);
            int mode = obj.getInt("mode");
            int temp = obj.getInt("temp") - 16;
            int speed = obj.getInt("speed");
            int power = obj.getInt("power");
            AirIndexModel model = new AirIndexModel();
            model.setC_onoff(power);
            model.setC_key(0);
            model.setC_mode(mode);
            model.setC_temp(temp);
            model.setC_wind(speed);
            model.setTemp_f(0);
            return model;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a stand-alone device describing a deletion. When no remote matches the uuid, a new
     * remote named with the device_not_exist string is attached so callers still have a name to
     * show. A missing or non-integer "type" returns null.
     */
    public static IrDevice getDeleteIrDevice(JSONObject msgObject) {
        IrDevice ir = new IrDevice();
        String uuid = msgObject.optString("uuid", "");
        IrRemote irRemote = IrRemoteManager.getIrRemote(TextUtils.isEmpty(uuid) ?
                msgObject.optString("uuid") : uuid);
        if(irRemote == null){
            irRemote = new IrRemote();
            irRemote.setName(App.getApp().getString(R.string.device_not_exist));
        }
        ir.setIrRemote(irRemote);
        try {
            int type = msgObject.getInt("type");
            ir.setType(type);
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
        return ir;
    }

    /**
     * A learned key code takes precedence over the stock IR data row for the same uuid, type and
     * key name. The method returns null when neither row exists or when a query throws.
     */
    public static String getCode(Context context, String uuid, String typeS, String keyName) {
        try {
            IrDeviceLearnInfo learnInfo = DaoHelper.getHelper().queryIrLearn(context, uuid, typeS, keyName);
            if(learnInfo != null){
                return learnInfo.getKeyvalue();
            }else{
                IrDataInfo dataInfo = DaoHelper.getHelper().queryIr(context, uuid, typeS, keyName);
                if(dataInfo != null){
                    return dataInfo.getKeyvalue();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces a description holding only the power value, which getOnOff reads back.
     */
    public static String getIrDesc(int onOff) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("power", onOff);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    /**
     * Any parse failure or missing "power" returns 0, so a bad description cannot be told apart
     * from a stored power value of 0.
     */
    public static int getOnOff(String ir_description) {
        try {
            JSONObject obj = new JSONObject(ir_description);
            return obj.getInt("power");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Maps air-conditioner modes 0 to 4 to string resources and returns 0 for any other mode, so
     * callers can detect an unmapped value.
     */
    public static int getAirConditionModeResId(int mode) {
        switch (mode){
            case 0:
                return R.string.auto;
            case 1:
                return R.string.cold;
            case 2:
                return R.string.dry;
            case 3:
                return R.string.hot;
            case 4:
                return R.string.wind;
        }
        return 0;
    }

    /**
     * Unlisted types fall back to the custom icon, whereas getDevTypeName gives them a separate
     * unknown label.
     */
    public static int getDevSrc(int type) {
        switch (type) {
            case 0:
                return R.mipmap.ir_custom;
            case 1:
                return R.mipmap.ir_air;
            case 2:
                return R.mipmap.ir_tv;
            case 3:
                return R.mipmap.ir_tv_box;
            case 5:
                return R.mipmap.ir_fan;
            case 8:
                return R.mipmap.ir_project;
            case -2:
                return R.mipmap.ir_match;
            default:
                return R.mipmap.ir_custom;
        }
    }

    /**
     * Returns fixed strings instead of resources, so the result is not localized. It also covers
     * 0x0a, which getDevTypeName does not, and returns a fallback string for any other tid.
     */
    public static String getTypeByTid(int tid) {
        switch (tid){
            case 0:
                return "自定义电器";
            case 1:
                return "空调";
            case 2:
                return "电视";
            case 5:
                return "风扇";
            case 8:
                return "投影仪";
            case 3:
                return "电视机顶盒";
            case 0x0a:
                return "互联网机顶盒";
            default:
                return "未知红外设备";
        }
    }
}
