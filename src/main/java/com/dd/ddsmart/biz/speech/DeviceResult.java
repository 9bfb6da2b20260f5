/*
 * Groups the devices that got the same operation result, so SpeakResultManager.handleResult can
 * report them together in one line.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.BaseDevice;

import java.util.ArrayList;

public class DeviceResult {

    private OperateResult operateResult;
    /**
     * Starts as an empty list so handleResult can add to it right away.
     */
    private ArrayList<BaseDevice> deviceModels = new ArrayList<>();

    public ArrayList<BaseDevice> getDeviceModels() {
        return deviceModels;
    }

    public void setDeviceModels(ArrayList<BaseDevice> deviceModels) {
        this.deviceModels = deviceModels;
    }

    public OperateResult getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(OperateResult operateResult) {
        this.operateResult = operateResult;
    }
}
