/*
 * Describes one gateway's scheduled action. The id and gateway uuid are fixed at construction, and
 * a scene or one of three operation kinds is set afterwards. The multiTimer field links back to
 * the group it is shown in, and that group's own list holds this timer; neither side sets the
 * other, so callers keep both links in step.
 */
package com.dd.ddsmart.model;

/**
 * 定时器 of one gateway: runs a scene, or one device/IR/air conditioner operation. Timers with the
 * same time, repeat and scene are grouped in a MultiTimer.
 */
public class Timer {
    /**
     * id and uuid have no setters, so once constructed a Timer always belongs to the same gateway.
     */
    private int id;
    private String uuid;                        // 网关
    /**
     * Set independently of the three operation fields. Nothing here stops several being set at
     * once.
     */
    private Scene scene;
    private DeviceOperate deviceOperate;
    private IrDeviceOperate irDeviceOperate;
    private AirConditDeviceOperate airConditDeviceOperate;
    /**
     * Null until setMultiTimer is called. MultiTimer's constructor does not set it.
     */
    private MultiTimer multiTimer;

    /**
     * Leaves the scene, every operation and the group link null.
     */
    public Timer(int id, String uuid) {
        this.id = id;
        this.uuid = uuid;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public Scene getScene() {
        return scene;
    }

    public void setScene(Scene scene) {
        this.scene = scene;
    }

    public DeviceOperate getDeviceOperate() {
        return deviceOperate;
    }

    public void setDeviceOperate(DeviceOperate deviceOperate) {
        this.deviceOperate = deviceOperate;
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

    public MultiTimer getMultiTimer() {
        return multiTimer;
    }

    public void setMultiTimer(MultiTimer multiTimer) {
        this.multiTimer = multiTimer;
    }
}
