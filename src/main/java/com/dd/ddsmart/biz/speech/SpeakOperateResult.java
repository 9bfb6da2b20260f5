/*
 * Wraps up to three outcomes from one operation: a device result, an IrDevice result and an
 * air-conditioner entry result.
 */
package com.dd.ddsmart.biz.speech;

public class SpeakOperateResult {
    /**
     * Each field may be null; handleResult tests all three independently, so one instance can feed
     * any combination of the three groupings.
     */
    private OperateDeviceResult operateDeviceResult;
    private OperateYKResult operateYKResult;
    private OperateZyktResult operateZyktResult;

    public OperateDeviceResult getOperateDeviceResult() {
        return operateDeviceResult;
    }

    public void setOperateDeviceResult(OperateDeviceResult operateDeviceResult) {
        this.operateDeviceResult = operateDeviceResult;
    }

    public OperateYKResult getOperateYKResult() {
        return operateYKResult;
    }

    public void setOperateYKResult(OperateYKResult operateYKResult) {
        this.operateYKResult = operateYKResult;
    }

    public OperateZyktResult getOperateZyktResult() {
        return operateZyktResult;
    }

    public void setOperateZyktResult(OperateZyktResult operateZyktResult) {
        this.operateZyktResult = operateZyktResult;
    }
}
