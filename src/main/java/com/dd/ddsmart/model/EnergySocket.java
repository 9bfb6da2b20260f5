/*
 * A metering socket: a BaseDevice plus readings kept as preformatted strings and two int settings.
 * It passes only id, type, name, mac and gateway to the five-argument BaseDevice constructor. The
 * readings start null and the ints start at 0 until they are set.
 */
package com.dd.ddsmart.model;

/**
 * 计量插座: 电流、电压、功率 (已格式化的文本), 按键是否可用, 上电后的状态
 */
public class EnergySocket extends BaseDevice {

    public EnergySocket(int id, String type, String name, String mac, Gateway gateway) {
        super(id, type, name, mac, gateway);
    }

    private String current;
    private String voltage;
    private String power;
    /**
     * enableBtn and statusAfterOn are raw ints; this class gives their values no meaning or range.
     */
    private int enableBtn;
    private int statusAfterOn;

    public String getCurrent() {
        return current;
    }

    public void setCurrent(String current) {
        this.current = current;
    }

    public String getVoltage() {
        return voltage;
    }

    public void setVoltage(String voltage) {
        this.voltage = voltage;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public int getEnableBtn() {
        return enableBtn;
    }

    public void setEnableBtn(int enableBtn) {
        this.enableBtn = enableBtn;
    }

    public int getStatusAfterOn() {
        return statusAfterOn;
    }

    public void setStatusAfterOn(int statusAfterOn) {
        this.statusAfterOn = statusAfterOn;
    }
}
