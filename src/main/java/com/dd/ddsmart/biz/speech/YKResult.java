/*
 * Groups the IrDevice models that share one OperateResult, as built by handleResult in
 * SpeakResultManager.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.IrDevice;

import java.util.ArrayList;

public class YKResult {

    private OperateResult operateResult;
    /**
     * Starts empty rather than null so handleResult can add the first model at once.
     */
    private ArrayList<IrDevice> ykModels = new ArrayList<>();

    public ArrayList<IrDevice> getYkModels() {
        return ykModels;
    }

    public void setYkModels(ArrayList<IrDevice> ykModels) {
        this.ykModels = ykModels;
    }

    public OperateResult getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(OperateResult operateResult) {
        this.operateResult = operateResult;
    }
}
