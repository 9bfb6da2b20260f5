/*
 * Keeps the latest temperature and humidity as doubles on a base device. Both start at 0.0, which
 * looks the same as a real zero reading.
 */
package com.dd.ddsmart.model;

/**
 * 温湿度传感器
 */
public class TempHum extends BaseDevice {

    public TempHum(int id, String type, String name, String mac, Gateway gateway) {
        super(id, type, name, mac, gateway);
    }

    private double temp;
    private double hum;

    public double getTemp() {
        return temp;
    }

    public void setTemp(double temp) {
        this.temp = temp;
    }

    public double getHum() {
        return hum;
    }

    public void setHum(double hum) {
        this.hum = hum;
    }
}
