/*
 * Pairs one AirConditionerInsideListBean with the OperateResult of acting on it, for grouping in
 * handleResult.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.AirConditBean;

public class OperateZyktResult {
    private AirConditBean.DataBean.AirConditionerInsideListBean air;
    private OperateResult operateResult;

    /**
     * The accessors are named ZyktModel while the field is air; handleResult reads it through
     * getZyktModel and uses only its getName.
     */
    public AirConditBean.DataBean.AirConditionerInsideListBean getZyktModel() {
        return air;
    }

    public void setZyktModel(AirConditBean.DataBean.AirConditionerInsideListBean air) {
        this.air = air;
    }

    public OperateResult getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(OperateResult operateResult) {
        this.operateResult = operateResult;
    }

    public OperateZyktResult(AirConditBean.DataBean.AirConditionerInsideListBean air, OperateResult operateResult) {
        this.air = air;
        this.operateResult = operateResult;
    }
}
