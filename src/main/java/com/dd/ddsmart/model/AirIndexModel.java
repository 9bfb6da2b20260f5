/*
 * Serializable snapshot of the stored air-conditioner state, with one int for each key of the JSON
 * sample above the class. The field initialisers give a fresh instance the same values as that
 * sample: off, mode 1, temperature value 8 and 0 for everything else. An instance read before any
 * setter runs therefore returns the sample values.
 */
package com.dd.ddsmart.model;

import java.io.Serializable;

/**
 * 空调需要存储的模式
 */
//{"c_onoff":0,"c_mode":1,"c_temp":8,"c_wind":0,"c_winddir":0,"c_key":0,"temp_f":0}
public class AirIndexModel implements Serializable {

    private int c_onoff = 0;//默认 0 关闭  1 开启
    private int c_mode = 1;
    private int c_temp = 8;
    private int c_wind = 0;
    private int c_winddir = 0;
    private int c_key = 0;
    private int temp_f = 0;

    public int getC_onoff() {
        return c_onoff;
    }

    public void setC_onoff(int c_onoff) {
        this.c_onoff = c_onoff;
    }

    public int getC_mode() {
        return c_mode;
    }

    public void setC_mode(int c_mode) {
        this.c_mode = c_mode;
    }

    public int getC_temp() {
        return c_temp;
    }

    /**
     * Stores the value as given, with no range check, so any int, including negatives, is kept.
     */
    public void setC_temp(int c_temp) {
        this.c_temp = c_temp;
    }

    public int getC_wind() {
        return c_wind;
    }

    public void setC_wind(int c_wind) {
        this.c_wind = c_wind;
    }

    public int getC_winddir() {
        return c_winddir;
    }

    public void setC_winddir(int c_winddir) {
        this.c_winddir = c_winddir;
    }

    public int getC_key() {
        return c_key;
    }

    public void setC_key(int c_key) {
        this.c_key = c_key;
    }

    public int getTemp_f() {
        return temp_f;
    }

    public void setTemp_f(int temp_f) {
        this.temp_f = temp_f;
    }
}
