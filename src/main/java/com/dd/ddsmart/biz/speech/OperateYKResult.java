/*
 * Pairs one IrDevice with the OperateResult of acting on it, for grouping in
 * SpeakResultManager.handleResult.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.IrDevice;

public class OperateYKResult {
    private IrDevice ykModel;
    private OperateResult operateResult;

    public IrDevice getYkModel() {
        return ykModel;
    }

    public void setYkModel(IrDevice ykModel) {
        this.ykModel = ykModel;
    }

    public OperateResult getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(OperateResult operateResult) {
        this.operateResult = operateResult;
    }

    /**
     * Only constructor; handleResult calls getCode on operateResult, so pass a non-null result.
     */
    public OperateYKResult(IrDevice ykModel, OperateResult operateResult) {
        this.ykModel = ykModel;
        this.operateResult = operateResult;
    }
}
