/*
 * Models one room holding synchronized lists of devices, IR devices, Wi-Fi devices and cameras,
 * filled by Gson and partly passed through Android Parcels. addDev, addWifiDev and addIrDevice
 * refuse a name already present, unlink the device from its previous room's list, add it here and
 * point it back at this room; addCamera unlinks and adds without a name check. clearDevice undoes
 * those links. Lookups delegate matching to Utils, from exact names to pinyin and pinyin-initial
 * matches. Only id, name, isMainRoom and isCurrent cross a Parcel.
 */
package com.dd.ddsmart.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//
// 房间
//
public class Room implements Parcelable {
    private int id;                             // 主键
    @SerializedName("room_name")
    private String name;                        // 房间名称
    /**
     * An int flag rather than a boolean; nothing in this class interprets its values.
     */
    @SerializedName("is_main")
    private int isMainRoom;                     // 是否为主房间
    /**
     * When the JSON holds the key, Gson assigns its own list to the field, replacing the
     * synchronized list built here; the initializer only survives for absent keys and non-Gson
     * construction.
     */
    @SerializedName("equipment")
    private List<BaseDevice> devices = Collections.synchronizedList(new ArrayList<BaseDevice>());      // 该房间下的设备
    @SerializedName("camera")
    private List<Camera> cameras = Collections.synchronizedList(new ArrayList<Camera>());         // 该房间下的摄像头
    @SerializedName("ir")
    private List<IrDevice> irDevices = Collections.synchronizedList(new ArrayList<IrDevice>());     // 该房间下的红外设备

    @SerializedName("wifi_dev")
    private List<WifiDevice> wifiDevices = Collections.synchronizedList(new ArrayList<WifiDevice>());// 该房间下的WiFi设备

    /**
     * addCamera adds only HxCamera instances; findCamera and clearDevice skip entries of any other
     * type.
     */
    private List<Object> cameraObjects = Collections.synchronizedList(new ArrayList<>());         // 该房间下的摄像头

    /**
     * isCurrent is the only one of these three that writeToParcel keeps; isEdit and index reset
     * after parceling.
     */
    private boolean isCurrent;
    private boolean isEdit;
    private List<Integer> index;

    public Room() {
    }

    /**
     * The lists are not parameters; the field initializers give every new room empty synchronized
     * lists.
     */
    public Room(int id, String name, int isMainRoom) {
        this.id = id;
        this.name = name;
        this.isMainRoom = isMainRoom;
    }

    /**
     * Reads in exactly the order writeToParcel writes (int, string, int, byte); changing one side
     * alone shifts every later read. isCurrent travels as a byte, 1 for true and 0 for false. The
     * field initializers still run here, so the lists come back empty.
     */
    protected Room(Parcel in) {
        id = in.readInt();
        name = in.readString();
        isMainRoom = in.readInt();
        isCurrent = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by name to rebuild rooms through the protected Parcel
     * constructor.
     */
    public static final Creator<Room> CREATOR = new Creator<Room>() {
        @Override
        public Room createFromParcel(Parcel in) {
            return new Room(in);
        }

        @Override
        public Room[] newArray(int size) {
            return new Room[size];
        }
    };

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getIsMainRoom() {
        return isMainRoom;
    }

    public void setIsMainRoom(int isMainRoom) {
        this.isMainRoom = isMainRoom;
    }

    /**
     * Returns the live list; addDev calls it on a device's previous room to remove the device, and
     * direct changes by callers skip the room back-link addDev maintains.
     */
    public List<BaseDevice> getDevices() {
        return devices;
    }

    // 只返回所属网关可用的设备
    public List<BaseDevice> getAvailableDevices() {
        // Builds a new list, so removing from the result leaves the room unchanged; a device whose
        // getGateway returns null throws NullPointerException here.
        List<BaseDevice> baseDevices = new ArrayList<>();
        for (BaseDevice baseDevice : getDevices()) {
            if (baseDevice.getGateway().isEnable()) {
                baseDevices.add(baseDevice);
            }
        }
        return baseDevices;
    }

    /**
     * Returns the live cameraObjects list; addCamera uses it on a camera's previous room to unlink
     * that camera.
     */
    public List<Object> getCameras() {
        return cameraObjects;
    }

    public List<IrDevice> getIrDevices() {
        return irDevices;
    }


    public List<WifiDevice> getWifiDevices() {
        return wifiDevices;
    }

    public List<Integer> getIndex() {
        return index;
    }

    public boolean isCurrent() {
        return isCurrent;
    }

    public boolean isEdit() {
        return isEdit;
    }

    public void setCurrent(boolean current) {
        isCurrent = current;
    }

    public void setEdit(boolean edit) {
        isEdit = edit;
    }

    public void setIndex(List<Integer> index) {
        this.index = index;
    }

    //
    // 添加设备
    //
    public boolean addDev(BaseDevice dev) {
        //判断房间中是否存在相同的设备
        if (findDev(dev.getName()) != null) {
            // Duplicates are detected by name through Utils.sameName, not by identity, so a
            // different device with a matching name is refused and nothing is moved.
            return false;
        }
        //如果设备已经在一个房间中,将其移除
        if (dev.getRoom() != null) {
            // Removing the device from its old room first keeps it listed in one room at a time.
            dev.getRoom().getDevices().remove(dev);
        }
        devices.add(dev);
        // The back-link set here is what a later addDev on another room reads to remove the device
        // from this room.
        dev.setRoom(this);
        return true;
    }

    //
    // 添加设备
    //
    public boolean addWifiDev(WifiDevice dev) {
        //判断房间中是否存在相同的设备
        if (findWifiDev(dev.getName()) != null) {
            // Checked against wifiDevices only, so a Wi-Fi device may share a name with an entry
            // in devices.
            return false;
        }
        //如果设备已经在一个房间中,将其移除
        if (dev.getRoom() != null) {
            dev.getRoom().getWifiDevices().remove(dev);
        }
        wifiDevices.add(dev);
        dev.setRoom(this);
        return true;
    }

    //
    // 通过设备名称查找设备
    //
    public BaseDevice findDev(String name) {
        // Returns the first match in list order, or null; the requested name is passed to
        // Utils.sameName as the first argument.
        for (BaseDevice baseDevice : devices) {
            if (Utils.sameName(name, baseDevice.getName())) {
                return baseDevice;
            }
        }
        return null;
    }

    //
    // 通过设备名称查找设备
    //
    public WifiDevice findWifiDev(String name) {
        for (WifiDevice wifiDevice : wifiDevices) {
            if (Utils.sameName(name, wifiDevice.getName())) {
                return wifiDevice;
            }
        }
        return null;
    }

    //
    // 通过设备名称查找设备
    //
    public List<BaseDevice> findDevBySimilarName(String name) {
        // Collects every device, not only the first, for which Utils.samePinyin holds, passing the
        // device name first, the reverse of findDev; returns an empty list, never null, when
        // nothing matches.
        List<BaseDevice> baseDevices = new ArrayList<>();
        for (BaseDevice baseDevice : devices) {
            if (Utils.samePinyin(baseDevice.getName(), name)) {
                baseDevices.add(baseDevice);
            }
        }
        return baseDevices;
    }

    //
    // 通过设备名称查找设备
    //
    public List<BaseDevice> findDevByPerhapsName(String name) {
        // Same scan as findDevBySimilarName, but the test is Utils.samePinYinHeadChar.
        List<BaseDevice> baseDevices = new ArrayList<>();
        for (BaseDevice baseDevice : devices) {
            if (Utils.samePinYinHeadChar(baseDevice.getName(), name)) {
                baseDevices.add(baseDevice);
            }
        }
        return baseDevices;
    }

    //
    // 通过遥控名称查找遥控设备
    //
    public List<IrDevice> findYKBySimilarName(String name) {
        // Uses Utils.isSamePinYin, a different helper from the samePinyin that findIrBySimilarName
        // applies to the same irDevices list.
        List<IrDevice> irDevices1 = new ArrayList<>();
        for (IrDevice irDevice : irDevices) {
            if (Utils.isSamePinYin(irDevice.getName(), name)) {
                irDevices1.add(irDevice);
            }
        }
        return irDevices1;
    }

    //
    // 通过遥控名称查找遥控设备
    //
    public List<IrDevice> findYKByPerhapsName(String name) {
        // Uses Utils.isSamePinYinHeadChar, while findIrByPerhapsName tests the same list with
        // samePinYinHeadChar.
        List<IrDevice> irDevices1 = new ArrayList<>();
        for (IrDevice irDevice : irDevices) {
            if (Utils.isSamePinYinHeadChar(irDevice.getName(), name)) {
                irDevices1.add(irDevice);
            }
        }
        return irDevices1;
    }

    //
    // 通过中央空调名称查找中央空调设备
    //
    public List<AirConditBean.DataBean.AirConditionerInsideListBean> findZyktSimilarName(String name) {
        // Reads none of this room's lists: it scans what GatewayManager.getSceneAirCondition
        // returns, so the result is the same whichever room it is called on.
        List<AirConditBean.DataBean.AirConditionerInsideListBean> insideListBeans = new ArrayList<>();
        for (AirConditBean.DataBean.AirConditionerInsideListBean insideListBean : GatewayManager.getSceneAirCondition()) {
            if (Utils.isSamePinYin(insideListBean.getName(), name)) {
                insideListBeans.add(insideListBean);
            }
        }
        return insideListBeans;
    }

    //
    // 添加摄像头
    //
    public boolean addCamera(Object camera) {
        // Anything other than an HxCamera returns false and is not added.
        if (camera instanceof HxCamera) {
            HxCamera cameras = (HxCamera) camera;
            // Caps the room at 100 entries: with 100 cameras listed, the next call returns false
            // and the camera keeps its old room.
            if (cameraObjects.size() < 100) {
                //如果对象已经在一个房间中,将其移除
                if (cameras.getRoom() != null) {
                    // Removal is by object; when the old room is this one, the camera is removed
                    // and then appended, so the call moves it to the end instead of listing it
                    // twice.
                    cameras.getRoom().getCameras().remove(camera);
                }
                cameraObjects.add(camera);
                cameras.setRoom(this);
                return true;
            }
        }
        return false;
    }

    //
    // 添加遥控
    //
    public boolean addIrDevice(IrDevice irDevice, IrRemote irRemote) {
        //判断房间中是否存在相同的遥控
        if (findIrDevice(irDevice.getName()) != null) {
            // Names are checked through findIrDevice against irDevices only.
            return false;
        }
        //如果遥控设备已经在一个房间中,将其移除
        if (irDevice.getRoom() != null) {
            irDevice.getRoom().getIrDevices().remove(irDevice);
        }

        // Both links are written before the device is listed, and the given remote replaces the
        // one the device carried.
        irDevice.setRoom(this);
        irDevice.setIrRemote(irRemote);
        irDevices.add(irDevice);
        return true;
    }

    //
    // 通过遥控名称查找遥控设备
    //
    public IrDevice findIrDevice(String name) {
        // First exact-name match in list order via Utils.sameName, or null.
        for (IrDevice irDevice : irDevices) {
            if (Utils.sameName(name, irDevice.getName())) {
                return irDevice;
            }
        }
        return null;
    }

    //
    // 通过遥控名称查找遥控设备
    //
    public List<IrDevice> findIrBySimilarName(String name) {
        // Every IR device passing Utils.samePinyin, device name first; empty list when none match.
        List<IrDevice> irDevices1 = new ArrayList<>();
        for (IrDevice irDevice : irDevices) {
            if (Utils.samePinyin(irDevice.getName(), name)) {
                irDevices1.add(irDevice);
            }
        }
        return irDevices1;
    }

    //
    // 通过遥控名称查找遥控设备
    //
    public List<IrDevice> findIrByPerhapsName(String name) {
        // Every IR device passing Utils.samePinYinHeadChar; empty list when none match.
        List<IrDevice> irDevices1 = new ArrayList<>();
        for (IrDevice irDevice : irDevices) {
            if (Utils.samePinYinHeadChar(irDevice.getName(), name)) {
                irDevices1.add(irDevice);
            }
        }
        return irDevices1;
    }

    //
    // 清空房间下所有相关联的设备
    //
    public void clearDevice() {
        // Back-links are cleared before each list is emptied, so removed devices no longer report
        // this room; wifiDevices is not touched and its devices keep this room.
        for (BaseDevice baseDevice : devices) {
            baseDevice.setRoom(null);
        }
        devices.clear();
        for (IrDevice irDevice : irDevices) {
            irDevice.setRoom(null);
        }
        irDevices.clear();

        // Entries that are not HxCamera get no unlinking but are still dropped by the clear below.
        for (Object camera : cameraObjects) {
            if (camera instanceof HxCamera) {
                HxCamera cameraDevice = (HxCamera) camera;
                cameraDevice.setRoom(null);
            }
        }
        cameraObjects.clear();
    }

    //
    // 查找摄像头(通过名称)
    //
    public Object findCamera(String cameraName) {
        // Returns the matching entry uncast, so callers cast it to HxCamera; entries of other
        // types are skipped.
        for (Object object : cameraObjects) {
            if (object instanceof HxCamera) {
                HxCamera cameras = (HxCamera) object;
                if (Utils.sameName(cameraName, cameras.getName())) {
                    return object;
                }
            }
        }
        return null;
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only these four fields are written; a Room rebuilt by CREATOR has empty lists, isEdit
        // false and index null.
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeInt(isMainRoom);
        dest.writeByte((byte) (isCurrent ? 1 : 0));
    }
}
