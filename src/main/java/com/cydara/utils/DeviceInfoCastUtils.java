/*
 * Turns each DeviceSync into a map of eight of its fields under the server's key names. It wraps
 * that list together with the option name and serializes the whole with Gson. DELETE with one
 * device gives {"Option":"DELETE","DeviceList":[{...}]}, and an empty list gives an empty
 * DeviceList. Key order within the output is not fixed, because HashMap is used.
 */
package com.cydara.utils;

import com.cydara.entity.DeviceSync;
import com.cydara.entity.OptionType;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Writes a batch device update as the JSON text of the "DeviceInfo" parameter.
 */
public class DeviceInfoCastUtils {

    public static String getDeviceInfo(OptionType type, List<DeviceSync> devices) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (DeviceSync device : devices) {
            Map<String, Object> data = new HashMap<>();
            data.put("ModifyTime", device.getModifyTime());
            data.put("DeviceInfoVersion", device.getDeviceInfoVersion());
            data.put("GroupID", device.getGroupID());
            data.put("DeviceID", device.getDeviceID());
            data.put("Permission", device.getPermission());
            data.put("SecretKey", device.getSecretKey());
            data.put("RemarkName", device.getRemarkName());
            data.put("DropFlag", device.getDropFlag());
            list.add(data);
        }
        Map<String, Object> info = new HashMap<>();
        // name() gives the constant exactly as declared: ADD, MODIFY or DELETE.
        info.put("Option", type.name());
        info.put("DeviceList", list);
        return new Gson().toJson(info);
    }
}
