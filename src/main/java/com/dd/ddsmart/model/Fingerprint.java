/*
 * Links a numbered, named fingerprint to a lock, kept both as a MAC string and as a LockDevice
 * reference, plus a selection flag that starts false.
 */
package com.dd.ddsmart.model;

public class Fingerprint {
    private int id;
    private String name;
    private String lock_mac;
    private LockDevice lockDevice;
    private boolean select;

    /**
     * The mac and lockDevice arguments are stored independently. Nothing checks that they refer to
     * the same lock, and setLockMac or setLockDevice changes one without the other.
     */
    public Fingerprint(int id, String name, String mac, LockDevice lockDevice) {
        this.id = id;
        this.name = name;
        this.lock_mac = mac;
        this.lockDevice = lockDevice;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLockMac() {
        return lock_mac;
    }

    public void setLockMac(String mac) {
        this.lock_mac = mac;
    }

    public LockDevice getLockDevice() {
        return lockDevice;
    }

    public void setLockDevice(LockDevice lockDevice) {
        this.lockDevice = lockDevice;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

}
