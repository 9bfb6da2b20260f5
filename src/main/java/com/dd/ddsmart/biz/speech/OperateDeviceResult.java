/*
 * Pairs one BaseDevice with the OperateResult of acting on it; SpeakOperateResult carries it to
 * handleResult.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.BaseDevice;

public class OperateDeviceResult {
    private BaseDevice deviceModel;
    private OperateResult operateResult;

    public BaseDevice getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(BaseDevice deviceModel) {
        this.deviceModel = deviceModel;
    }

    public OperateResult getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(OperateResult operateResult) {
        this.operateResult = operateResult;
    }

    /**
     * The only constructor, so both values are given up front; handleResult calls getCode on
     * operateResult, so it must not be null there.
     */
    public OperateDeviceResult(BaseDevice deviceModel, OperateResult operateResult) {
        this.deviceModel = deviceModel;
        this.operateResult = operateResult;
    }
}
