/*
 * Carries one air-conditioner control request aimed at an indoor unit. The unit comes with either
 * an integer operation code or pass-through data strings for power, mode, set temperature and wind
 * speed. Which constructor is called decides which of the two forms is filled. The other form
 * stays at its defaults, 0 or null, until a setter fills it.
 */
package com.dd.ddsmart.model;

public class AirConditDeviceOperate {

    /**
     * Set only by the first constructor; it stays 0 when the pass-through constructor is used, so
     * a reader cannot tell "operation 0" from "no operation" by this field alone.
     */
    private int operate;

    /**
     * 是否开关机
     */
    private String passThoughDataOpen;
    /**
     * 运行模式
     */
    private String passThoughDataMode;
    /**
     * 设定温度
     */
    private String passThoughDataTemp;

    /**
     * 风速
     */
    private String passThoughDataWind;

    private String irDesc="";

    private String code;
    private int index;

    private AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean;
    /**
     * Neither constructor sets this, so it is null until setGatewayEquipmentBean is called.
     */
    private AirConditBean.DataBean.GatewayEquipmentBean gatewayEquipmentBean;

    /**
     * Command form: the four pass-through strings remain null after this constructor.
     */
    public AirConditDeviceOperate(AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean, int operate) {
        this.airConditionerInsideListBean = airConditionerInsideListBean;
        this.operate = operate;
    }

    /**
     * Pass-through form: only the power string is set here, and mode, temperature and wind stay
     * null unless their setters are called afterwards.
     */
    public AirConditDeviceOperate(AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean,String  passThoughDataOpen) {
        this.airConditionerInsideListBean = airConditionerInsideListBean;
        this.passThoughDataOpen = passThoughDataOpen;
    }

    public int getOperate() {
        return operate;
    }

    public void setOperate(int operate) {
        this.operate = operate;
    }

    public String getPassThoughDataOpen() {
        return passThoughDataOpen;
    }

    public void setPassThoughDataOpen(String passThoughDataOpen) {
        this.passThoughDataOpen = passThoughDataOpen;
    }

    public String getPassThoughDataMode() {
        return passThoughDataMode;
    }

    public void setPassThoughDataMode(String passThoughDataMode) {
        this.passThoughDataMode = passThoughDataMode;
    }

    public String getPassThoughDataTemp() {
        return passThoughDataTemp;
    }

    public void setPassThoughDataTemp(String passThoughDataTemp) {
        this.passThoughDataTemp = passThoughDataTemp;
    }

    public String getPassThoughDataWind() {
        return passThoughDataWind;
    }

    public void setPassThoughDataWind(String passThoughDataWind) {
        this.passThoughDataWind = passThoughDataWind;
    }


    public AirConditBean.DataBean.AirConditionerInsideListBean getAirConditionerInsideListBean() {
        return airConditionerInsideListBean;
    }

    public void setAirConditionerInsideListBean(AirConditBean.DataBean.AirConditionerInsideListBean airConditionerInsideListBean) {
        this.airConditionerInsideListBean = airConditionerInsideListBean;
    }

    public AirConditBean.DataBean.GatewayEquipmentBean getGatewayEquipmentBean() {
        return gatewayEquipmentBean;
    }

    public void setGatewayEquipmentBean(AirConditBean.DataBean.GatewayEquipmentBean gatewayEquipmentBean) {
        this.gatewayEquipmentBean = gatewayEquipmentBean;
    }
}
