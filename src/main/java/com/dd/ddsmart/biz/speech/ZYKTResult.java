/*
 * Carries the outcome of an operation as an OperateResult, together with the list of indoor
 * air-conditioner beans it returned.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.biz.OperateResult;
import com.dd.ddsmart.model.AirConditBean;

import java.util.ArrayList;

public class ZYKTResult {
    private ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> zyktModels = new ArrayList<>();

    public ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> getZyktModels() {
        return zyktModels;
    }

    /**
     * Replaces the list reference, so a null argument leaves getZyktModels returning null.
     */
    public void setZyktModels(ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> zyktModels) {
        this.zyktModels = zyktModels;
    }

    private OperateResult operateResult;

    public OperateResult getOperateResult() {
        return operateResult;
    }

    public void setOperateResult(OperateResult operateResult) {
        this.operateResult = operateResult;
    }
}
