/*
 * Adds a reported position to the base device. The value is only written here, through
 * setPosition.
 */
package com.dd.ddsmart.model;

/**
 * 可定位窗帘: the opening position the curtain reports.
 */
public class PositionCurtain extends BaseDevice {
    private int position;

    public PositionCurtain(int id, String type, String name, String mac, Gateway gateway) {
        super(id, type, name, mac, gateway);
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
