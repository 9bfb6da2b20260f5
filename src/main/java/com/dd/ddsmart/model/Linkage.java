/*
 * Describes one automation rule for a gateway. It has a time window and repeat days, an optional
 * temperature or humidity threshold with a comparison flag, the device whose report is the
 * condition, and what is run in response. All values are plain fields with no logic, so any
 * consistency between them is left to the code that builds and reads a Linkage.
 */
package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 联动: when the condition device reports, run one device/IR/air conditioner operation or scenes.
 * temp and hum are -99 while not set.
 */
public class Linkage {
    private int id;
    private String name;
    private String startTime;
    private String endTime;
    private String linkageDay;                  // 重复的星期
    private String uuid;                        // 网关
    private int allDay;                         // 1: 全天有效
    private int temp = -99;
    private int hum = -99;
    private int compare;                        // 1: 大于
    /**
     * The device whose report is tested. It is null until set, because neither constructor assigns
     * it.
     */
    private DeviceOperate conditionDev;
    /**
     * These three operations and the scene list are independent fields. Nothing here stops several
     * of them being set at once, so readers must decide which one applies.
     */
    private DeviceOperate operateDevice;
    private IrDeviceOperate irDeviceOperate;
    private AirConditDeviceOperate airConditDeviceOperate;
    /**
     * Starts as an empty list rather than null, so a new Linkage can have scenes added without a
     * setter call.
     */
    private List<Scene> scenes = new ArrayList<>();

    /**
     * Every field keeps its default: id 0, strings and operations null, temp and hum -99, and an
     * empty scene list.
     */
    public Linkage() {
    }

    /**
     * Sets only the schedule and gateway fields. temp and hum stay -99, and the condition and
     * operations stay null until their setters run.
     */
    public Linkage(int id, String name, String startTime, String endTime, String linkageDay, String uuid, int allDay) {
        this.id = id;
        this.name = name;
        this.startTime = startTime;
        this.endTime = endTime;
        this.linkageDay = linkageDay;
        this.uuid = uuid;
        this.allDay = allDay;
    }

    /**
     * id has no setter, so in this class it comes only from the seven-argument constructor.
     */
    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLinkageDay() {
        return linkageDay;
    }

    public void setLinkageDay(String linkageDay) {
        this.linkageDay = linkageDay;
    }

    public int getAllDay() {
        return allDay;
    }

    public void setAllDay(int allDay) {
        this.allDay = allDay;
    }

    public int getTemp() {
        return temp;
    }

    public void setTemp(int temp) {
        this.temp = temp;
    }

    public int getHum() {
        return hum;
    }

    public void setHum(int hum) {
        this.hum = hum;
    }

    public int getCompare() {
        return compare;
    }

    public void setCompare(int compare) {
        this.compare = compare;
    }

    public DeviceOperate getConditionDev() {
        return conditionDev;
    }

    public void setConditionDev(DeviceOperate conditionDev) {
        this.conditionDev = conditionDev;
    }

    public DeviceOperate getOperateDevice() {
        return operateDevice;
    }

    public void setOperateDevice(DeviceOperate operateDevice) {
        this.operateDevice = operateDevice;
    }

    public IrDeviceOperate getIrDeviceOperate() {
        return irDeviceOperate;
    }

    public void setIrDeviceOperate(IrDeviceOperate irDeviceOperate) {
        this.irDeviceOperate = irDeviceOperate;
    }

    public AirConditDeviceOperate getAirConditDeviceOperate() {
        return airConditDeviceOperate;
    }

    public void setAirConditDeviceOperate(AirConditDeviceOperate airConditDeviceOperate) {
        this.airConditDeviceOperate = airConditDeviceOperate;
    }

    /**
     * Returns the live list, so adding to it changes this linkage directly.
     */
    public List<Scene> getScenes() {
        return scenes;
    }

    /**
     * Stores the given reference without copying it, and passing null makes getScenes return null.
     */
    public void setScenes(List<Scene> scenes) {
        this.scenes = scenes;
    }
}
