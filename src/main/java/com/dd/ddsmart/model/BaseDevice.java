/*
 * Represents one device reached through a gateway. It is filled by Gson from JSON, where type
 * accepts type_name or type and devIndex reads index, or built with the constructors. gateway and
 * room are transient, so Java serialization and Gson both skip them, and callers must attach them
 * after parsing. The class also carries selection state through Selectable, speech match positions
 * and light parameters for scenes. clone is shallow, so a copy shares gateway, room and the
 * speakIndex list with the original.
 */
package com.dd.ddsmart.model;

import com.dd.ddsmart.biz.Selectable;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 网关下的设备. A multi-gang switch is one device per gang (devIndex).
 */
public class BaseDevice implements Serializable, Cloneable, Selectable {
    private int id;
    /**
     * Gson tries type_name and also accepts the alternate key type for the same field; if a reply
     * carries both, the one parsed last wins.
     */
    @SerializedName(value = "type_name", alternate = {"type"})
    private String type;                        // 设备类型, 如 switch_1, door
    private String name;
    private String mac;
    @SerializedName("index")
    private int devIndex;                       // 多路开关的第几路
    private int position;                       // 房间中的排序位置
    /**
     * Gateway does not implement Serializable, so marking it transient also keeps Java
     * serialization of a device from failing on it; a parsed or deserialized device has a null
     * gateway until setGateway is called.
     */
    private transient Gateway gateway;
    private transient Room room;

    private int online;                         // 1: 在线
    private int value;                          // 设备状态值, 如开关 1/0
    private int operateState;                   // 1: 操作已发出, 2: 设备已上报
    private boolean select;
    private ArrayList<Integer> speakIndex;      // 语音识别时名字在语句中的开始和结束位置

    // 灯(球泡灯)在场景中的参数
    private String addScene;
    private int status;
    private int level;
    private int temperature;
    private int hue;
    private int saturation;
    private int changeType;

    /**
     * Needed by Gson to instantiate devices, so field initializers and defaults apply and every
     * int starts at 0.
     */
    public BaseDevice() {
    }

    public BaseDevice(int id, String type, String name, String mac, Gateway gateway) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.mac = mac;
        this.gateway = gateway;
    }

    /**
     * The parameter order here is mac, name, type, which differs from the five-argument
     * constructor's type, name, mac; swapped String arguments still compile but fill the wrong
     * fields.
     */
    public BaseDevice(int id, String mac, String name, String type, int devIndex, Gateway gateway) {
        this.id = id;
        this.mac = mac;
        this.name = name;
        this.type = type;
        this.devIndex = devIndex;
        this.gateway = gateway;
    }

    /**
     * Delegates to the six-argument constructor, then adds the room.
     */
    public BaseDevice(int id, String mac, String name, String type, int devIndex, Gateway gateway, Room room) {
        this(id, mac, name, type, devIndex, gateway);
        this.room = room;
    }

    public int getId() {
        return id;
    }

    public int getPosition() {
        return position;
    }

    /**
     * Only online == 1 counts, so the default 0 and any other value read as offline.
     */
    public boolean isOnline() {
        return online == 1;
    }

    public String getAddScene() {
        return addScene;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getDevIndex() {
        return devIndex;
    }

    public void setDevIndex(int devIndex) {
        this.devIndex = devIndex;
    }

    public Gateway getGateway() {
        return gateway;
    }

    public void setGateway(Gateway gateway) {
        this.gateway = gateway;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getOperateState() {
        return operateState;
    }

    public void setOperateState(int operateState) {
        this.operateState = operateState;
    }

    public ArrayList<Integer> getSpeakIndex() {
        return speakIndex;
    }

    public void setSpeakIndex(ArrayList<Integer> speakIndex) {
        this.speakIndex = speakIndex;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTemperature() {
        return temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public int getHue() {
        return hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getChangeType() {
        return changeType;
    }

    public void setChangeType(int changeType) {
        this.changeType = changeType;
    }

    @Override
    public boolean isSelect() {
        return select;
    }

    @Override
    public void setSelect(boolean select) {
        this.select = select;
    }

    /**
     * Object.clone copies primitives and references field by field, so the copy shares gateway,
     * room and the speakIndex list with the original, and changing that list affects both. The
     * AssertionError cannot be reached because the class implements Cloneable.
     */
    @Override
    public BaseDevice clone() {
        try {
            return (BaseDevice) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
