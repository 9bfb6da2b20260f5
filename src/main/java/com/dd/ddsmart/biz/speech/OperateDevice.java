/*
 * Plain holder for what a request targets: BaseDevice, IrDevice and AirConditionerInsideListBean
 * candidates, each as a list plus a single pick, along with a Room, an Action and a content
 * string. It only stores what is set, and no field is derived from another.
 */
package com.dd.ddsmart.biz.speech;

import com.dd.ddsmart.model.AirConditBean;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.IrDevice;
import com.dd.ddsmart.model.Room;

import java.util.ArrayList;

public class OperateDevice {
    private ArrayList<BaseDevice> devices;//判定操作的设备
    /**
     * Kept apart from devices; setting one does not touch the other, and the same holds for
     * ykModel against ykModels and airModel against airCondits.
     */
    private BaseDevice device;
    private ArrayList<IrDevice> ykModels;//判定操作的遥控
    private IrDevice ykModel;
    private ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> airCondits;//判定操作的中央遥控
    private AirConditBean.DataBean.AirConditionerInsideListBean airModel;
    private Room room;//判定所在房间
    /**
     * Stores the Action reference as given, so later edits to that Action or its lists show here.
     */
    private Action action;
    private String content;

    public ArrayList<BaseDevice> getDevices() {
        return devices;
    }

    public void setDevices(ArrayList<BaseDevice> devices) {
        this.devices = devices;
    }

    public BaseDevice getDevice() {
        return device;
    }

    public void setDevice(BaseDevice device) {
        this.device = device;
    }

    public ArrayList<IrDevice> getYkModels() {
        return ykModels;
    }

    public void setYkModels(ArrayList<IrDevice> ykModels) {
        this.ykModels = ykModels;
    }

    public IrDevice getYkModel() {
        return ykModel;
    }

    public void setYkModel(IrDevice ykModel) {
        this.ykModel = ykModel;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public Action getAction() {
        return action;
    }

    public void setAction(Action action) {
        this.action = action;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> getAirCondits() {
        return airCondits;
    }

    public void setAirCondits(ArrayList<AirConditBean.DataBean.AirConditionerInsideListBean> airCondits) {
        this.airCondits = airCondits;
    }

    public AirConditBean.DataBean.AirConditionerInsideListBean getAirModel() {
        return airModel;
    }

    public void setAirModel(AirConditBean.DataBean.AirConditionerInsideListBean airModel) {
        this.airModel = airModel;
    }
}
