/*
 * Pairs a device with an integer operation code. It can also carry a fingerprint id and a list of
 * light beans. The single-argument constructor leaves operate at 0. The fingerprint id stays 0 and
 * the light list stays null until their setters run.
 */
package com.dd.ddsmart.model;

import com.dd.ddsmart.greendao.mode.LightBean;

import java.util.List;

public class DeviceOperate {

    public DeviceOperate(BaseDevice baseDevice) {
        this.baseDevice = baseDevice;
    }

    public DeviceOperate(BaseDevice baseDevice, int operate) {
        this.baseDevice = baseDevice;
        this.operate = operate;
    }

    private int operate;

    private BaseDevice baseDevice;


    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    /**
     * Accessor pair is named getDevice/setDevice rather than after the field baseDevice.
     */
    public BaseDevice getDevice() {
        return baseDevice;
    }

    /**
     * 推送拉取 实体
     */
    private int fingerprintId; //指纹ID
    private List<LightBean> lightSceneBeanList;   //全部灯 实体

    public int getFingerprintId() {
        return fingerprintId;
    }

    public void setFingerprintId(int fingerprintId) {
        this.fingerprintId = fingerprintId;
    }

    public List<LightBean> getLightSceneBeanList() {
        return lightSceneBeanList;
    }

    /**
     * Keeps the caller's list reference, not a copy, so later changes to that list show through
     * this object.
     */
    public void setLightSceneBeanList(List<LightBean> lightSceneBeanList) {
        this.lightSceneBeanList = lightSceneBeanList;
    }

    public void setDevice(BaseDevice baseDevice) {
        this.baseDevice = baseDevice;
    }
}
