/*
 * Builds and hands out one shared table that maps spoken Chinese device names to device type
 * strings. Callers get the single instance from getDeviceAllTypeManager, then read the table
 * through getDeviceAllType, which fills it on first use by calling creatData. Each DeviceAllType
 * entry pairs an array of names with an array of types, and a type can appear in several entries,
 * from one specific name up to the catch-all entry.
 */
package com.dd.ddsmart.biz.speech;

import java.util.ArrayList;

public class DeviceAllTypeManager {
    /**
     * volatile lets the double-checked lock below publish a fully built instance to other threads.
     */
    private static volatile DeviceAllTypeManager deviceAllTypeManager;

    public static DeviceAllTypeManager getDeviceAllTypeManager() {
        // Checked once without the lock and again inside it, so two racing threads still create
        // only one manager.
        if (deviceAllTypeManager == null) {
            synchronized (DeviceAllTypeManager.class) {
                if (deviceAllTypeManager == null) {
                    deviceAllTypeManager = new DeviceAllTypeManager();
                }
            }
        }
        return deviceAllTypeManager;
    }

    /**
     * Scratch reference that creatData reuses for each entry it builds; afterwards it points at
     * the last entry added.
     */
    DeviceAllType deviceAllType;
    private ArrayList<DeviceAllType> deviceAllTypes = new ArrayList<>();

    public ArrayList<DeviceAllType> getDeviceAllType() {
        // The table is built only while the list is empty; creatData itself appends without
        // clearing, so calling it again directly would add a second copy of every entry.
        if (deviceAllTypes.size() <= 0) {
            creatData();
        }
        return deviceAllTypes;
    }

    /**
     * Appends sixteen entries in which some types recur, e.g. switch_1 is reachable from 一位开关,
     * from 灯 or 开关, and from 设备.
     */
    public void creatData() {
        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"门磁感应", "门磁"});
        deviceAllType.setType(new String[]{"door"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"水位感应", "水位"});
        deviceAllType.setType(new String[]{"water"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"烟雾感应", "烟雾"});
        deviceAllType.setType(new String[]{"smoke"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"燃气感应", "燃气"});
        deviceAllType.setType(new String[]{"gas"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"红外感应"});
        deviceAllType.setType(new String[]{"pir"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"一位开关"});
        deviceAllType.setType(new String[]{"switch_1"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"二位开关"});
        deviceAllType.setType(new String[]{"switch_2"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"三位开关"});
        deviceAllType.setType(new String[]{"switch_3"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        // Either name resolves to all three switch types, so 灯 covers switch_1, switch_2 and
        // switch_3 devices.
        deviceAllType.setName(new String[]{"灯", "开关"});
        deviceAllType.setType(new String[]{"switch_1", "switch_2", "switch_3"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"智能插座"});
        deviceAllType.setType(new String[]{"socket"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"指纹门锁", "门锁"});
        deviceAllType.setType(new String[]{"lock"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"智能窗帘", "窗帘"});
        // One name set with two types, so both curtain variants match 智能窗帘 or 窗帘.
        deviceAllType.setType(new String[]{"curtain", "curtain_no_pos"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"计量插座"});
        deviceAllType.setType(new String[]{"meter_socket"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        deviceAllType.setName(new String[]{"随意贴"});
        deviceAllType.setType(new String[]{"key4", "key3", "key1", "key2"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        // Group entry spanning the five sensor types defined by the first five entries.
        deviceAllType.setName(new String[]{"感应"});
        deviceAllType.setType(new String[]{"door", "water", "smoke", "gas", "pir"});
        deviceAllTypes.add(deviceAllType);

        deviceAllType = new DeviceAllType();
        // Catch-all: its seventeen types are exactly the union of every type listed in the entries
        // above.
        deviceAllType.setName(new String[]{"设备"});
        deviceAllType.setType(new String[]{"door", "water", "smoke", "gas", "pir", "switch_1", "switch_2", "switch_3", "socket", "lock", "curtain", "curtain_no_pos", "meter_socket", "key1", "key2", "key3", "key4"});
        deviceAllTypes.add(deviceAllType);

    }
}
