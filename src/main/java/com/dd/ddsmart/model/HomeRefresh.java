/*
 * Bundles a Room with the RecyclerView, the noDevice ConstraintLayout and the DeviceAdapter tied
 * to it, so these four objects can be handed around as one. All fields start null and are filled
 * only through setters.
 */
package com.dd.ddsmart.model;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.adapter.DeviceAdapter;

public class HomeRefresh {
    private Room room;
    /**
     * Holding view references keeps those views reachable for as long as this object is reachable.
     */
    private RecyclerView recyclerView;
    private ConstraintLayout noDevice;
    private DeviceAdapter deviceAdapter;

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ConstraintLayout getNoDevice() {
        return noDevice;
    }

    public void setNoDevice(ConstraintLayout noDevice) {
        this.noDevice = noDevice;
    }

    public DeviceAdapter getDeviceAdapter() {
        return deviceAdapter;
    }

    public void setDeviceAdapter(DeviceAdapter deviceAdapter) {
        this.deviceAdapter = deviceAdapter;
    }
}
