/*
 * Extends BaseDevice with three settable fields, an alert flag, a linkage mode and a mute value,
 * none of which this class interprets itself.
 */
package com.dd.ddsmart.model;

public class SecurityDevice extends BaseDevice
{
    private boolean alert;
    private int linkageMode;
    private int mute;

    public SecurityDevice(int id, String name, String brand, String uuid, Gateway gateway) {
        super(id, name, brand, uuid, gateway);
        // Sets the inherited value to 1 after the base constructor has run, overriding whatever
        // that constructor set.
        setValue(1);
    }

    public boolean isAlert() {
        return alert;
    }

    public void setAlert(boolean alert) {
        this.alert = alert;
    }

    public int getLinkageMode() {
        return linkageMode;
    }

    public void setLinkageMode(int linkageMode) {
        this.linkageMode = linkageMode;
    }

    public int getMute() {
        return mute;
    }

    public void setMute(int mute) {
        this.mute = mute;
    }
}
