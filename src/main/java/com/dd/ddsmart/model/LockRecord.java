/*
 * Holds one door-lock opening event: opener id, mode, name, time and the lock it came from. All
 * values are plain strings apart from the lock, and nothing here parses or checks them.
 */
package com.dd.ddsmart.model;

/**
 * 开锁记录 of a door lock, built from the server's record (Utils.getDoorByRecord).
 */
public class LockRecord {

    private String openId;
    private String mode;
    private String name;
    /**
     * Kept as given. Sorting or comparing records by time needs the string parsed first.
     */
    private String time;
    /**
     * Null until set. This is the only link back to the device.
     */
    private LockDevice lockDevice;

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public LockDevice getLockDevice() {
        return lockDevice;
    }

    public void setLockDevice(LockDevice lockDevice) {
        this.lockDevice = lockDevice;
    }
}
