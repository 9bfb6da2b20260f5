/*
 * Abstract listener whose four callbacks default to empty bodies, so a subclass overrides only the
 * notifications it needs.
 */
package com.gartalin.mesh.callback;

import com.gartalin.mesh.model.DeviceStatus;

import java.util.List;

public abstract class OnNotificationListener {

    public void onStatusChanged(List<DeviceStatus> list) {
    }

    public void onDeviceResponse(DeviceStatus pkt) {
    }

    public void onGeneralResponse(byte[] data) {
    }

    public void onLampInfo() {}

}
