package com.dd.ddsmart.model;

/**
 * A fingerprint of a lock as sent to the gateway: id, name and the lock's MAC.
 */
public class SimpleFingerprint {
    private int id;
    private String name;
    private String lockMac;

    public SimpleFingerprint(int id, String name, String lockMac) {
        this.id = id;
        this.name = name;
        this.lockMac = lockMac;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getLockMac() {
        return lockMac;
    }
}
