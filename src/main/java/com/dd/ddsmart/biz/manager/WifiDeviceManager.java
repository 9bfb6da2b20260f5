/*
 * Keeps the list of Wi-Fi devices and assigns each one to a room using the room id stored in
 * preferences. It also maps type strings to icons and names and applies online and status pushes.
 * A change posts WIFI_DEVICE_CHANGE only when a value really changes, and socket timer results
 * post GET_WIFI_SOCKET_TIMER so that listeners reload the timer list.
 */
package com.dd.ddsmart.biz.manager;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.constant.WifiDeviceType;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.WifiDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function:Wi-Fi设备管理类
 */
public class WifiDeviceManager {
    /**
     * The lookups below walk this list by index and return the first match.
     */
    private static List<WifiDevice> wifiDevices = Collections.synchronizedList(new ArrayList<WifiDevice>());//wifi设备

    public static List<WifiDevice> getWifiDevices() {
        return wifiDevices;
    }

    public static void clearWifiDevices() {
        wifiDevices.clear();
    }

    /**
     * 将wifi设备放入所属房间，找不到所属房间时放入第一个房间
     */
    public static void putWifiDevInRoom(WifiDevice wifiDevice) {
        // This device is removed from every room's Wi-Fi list before it is placed.
        for (Room room : RoomManager.getRooms()) {
            room.getWifiDevices().remove(wifiDevice);
        }
        ArrayList<WifiDevice> list = new ArrayList<>();
        // Both -1 and -2 mean that no room was stored, and the device then goes to the first room
        // without saving that choice.
        int id = SPManager.getWifiEquipmentRoomId(wifiDevice.getId());
        if (id != -1 && id != -2) {
            Room room = RoomManager.getRoom(id);
            if (room != null) {
                // The room link and the stored id are updated here only when addWifiDev returns
                // false.
                boolean b = room.addWifiDev(wifiDevice);
                if (!b) {
                    room.addWifiDev(wifiDevice);
                    wifiDevice.setRoom(room);
                    SPManager.setWifiEquipmentRoomId(wifiDevice.getId(), room.getId());
                }
            } else {
                // The stored room no longer exists, so the device falls back to the first room and
                // that room's id is saved over the old one.
                if (RoomManager.getRooms().size() > 0) {
                    Room room1 = RoomManager.getRooms().get(0);
                    room1.getWifiDevices().add(wifiDevice);
                    wifiDevice.setRoom(room1);
                    SPManager.setWifiEquipmentRoomId(wifiDevice.getId(), room1.getId());
                    list.add(wifiDevice);
                }
            }
        } else {
            // With no rooms at all, the device stays out of every room after the removal above.
            if (RoomManager.getRooms().size() > 0) {
                Room room = RoomManager.getRooms().get(0);
                room.getWifiDevices().add(wifiDevice);
                wifiDevice.setRoom(room);
                list.add(wifiDevice);
            }
        }
    }

    /**
     * 根据type获取设备图片
     */
    public static int getWifiDevSrc(String type) {
        // Unknown types fall back to the socket icon; type must not be null, since switching on a
        // null String throws.
        switch (type) {
            case "wifi_socket":
                return R.mipmap.wifi_socket;
            case "air_cleaner":
                return R.mipmap.wifi_air_cleaner;
        }
        return R.mipmap.wifi_socket;
    }

    /**
     * 根据type获取设备类型
     */
    public static String getTypeName(String type) {
        switch (type) {
            case "wifi_socket":
                return WifiDeviceType.WIFI_SOCKET_NAME;
            case "air_cleaner":
                return WifiDeviceType.AIR_PURIFIER_NAME;
        }
        // Unknown types get the localized unknown-type text.
        return App.getApp().getString(R.string.unknown_type);
    }

    /**
     * 根据uuid获取wifi设备
     */
    public static WifiDevice getWifiDevice(String uuid) {
        // Returns the first device with an equal uuid, or null.
        for (int i = 0; i < getWifiDevices().size(); i++) {
            WifiDevice d = getWifiDevices().get(i);
            if (d.getUuid().equals(uuid)) {
                return d;
            }
        }
        return null;
    }

    /**
     * 根据设备id获取wifi设备
     */
    public static WifiDevice getWifiDevice(int id) {
        for (int i = 0; i < getWifiDevices().size(); i++) {
            WifiDevice device = getWifiDevices().get(i);
            if (device.getId() == id) {
                return device;
            }
        }
        return null;
    }

    /**
     * 发送wifi设备在线状态发生改变的消息
     */
    public static void onWifiDeviceChange(String uuid, int isOnline) {
        WifiDevice wifiDevice = getWifiDevice(uuid);
        if (wifiDevice == null) return;
        // Posts only on a real change: with a stored 1, an incoming 1 does nothing, while an
        // incoming 0 sets the value and posts.
        if (wifiDevice.getOnline() != isOnline) {
            wifiDevice.setOnline(isOnline);
            EventMessage eventMessage = new EventMessage("WIFI_DEVICE_CHANGE");
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * 发送wifi设备相关状态发生改变的消息
     */
    public static void onWifiDeviceChange(String uuid, JSONObject jsonObject) throws JSONException {
        // An unknown uuid returns without effect, and a socket message without status throws
        // JSONException to the caller.
        WifiDevice wifiDevice = getWifiDevice(uuid);
        if (wifiDevice == null) return;
        int status = wifiDevice.getValue();
        // Only sockets read status. Other types keep their stored value.
        if (wifiDevice.getType().equals("wifi_socket"))
            status = jsonObject.getInt("status");
        if (wifiDevice.getValue() != status) {
            wifiDevice.setValue(status);
            EventMessage eventMessage = new EventMessage("WIFI_DEVICE_CHANGE");
            EventBus.getDefault().post(eventMessage);
        }
    }

    /**
     * 添加定时器
     *
     * @param result 添加结果
     */
    public static void onAddWifiSocketTimer(int result) {
        // The event is posted for both results, so listeners can reload the socket's timers.
        ToastManager.showToast(result == 1 ? R.string.add_timer_success : R.string.add_timer_fail);
        EventMessage eventMessage = new EventMessage("GET_WIFI_SOCKET_TIMER");
        EventBus.getDefault().post(eventMessage);
    }

    /**
     * 删除定时器
     *
     * @param result 删除结果
     */
    public static void onDeleteWifiSocketTimer(int result) {
        // As with adding, a toast shows the result and then a reload event is posted either way.
        ToastManager.showToast(result == 1 ? R.string.delete_timer_success : R.string.delete_timer_fail);
        EventMessage eventMessage = new EventMessage("GET_WIFI_SOCKET_TIMER");
        EventBus.getDefault().post(eventMessage);
    }
}
