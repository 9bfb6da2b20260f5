/*
 * BaseDevice for a lock that carries an isPass flag and a list of Fingerprint objects, and offers
 * two reads over that list: a SimpleFingerprint projection and a lookup by id.
 */
package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.List;

public class LockDevice extends BaseDevice {
    private boolean isPass;
    /**
     * Starts as an empty list, but setFingerprints stores any list as given; a null list makes
     * both methods below throw NullPointerException.
     */
    private List<Fingerprint> fingerprints = new ArrayList<>();

    /**
     * Sets only isPass; every other inherited field comes from BaseDevice's no-argument
     * constructor, called implicitly.
     */
    public LockDevice(boolean isPass) {
        this.isPass = isPass;
    }

    public LockDevice(int id, String name, String ieee, String zigbeeIEEE, Gateway gateway, boolean isPass) {
        super(id, name, ieee, zigbeeIEEE, gateway);
        this.isPass = isPass;
    }

    public LockDevice(int id, String name, String ieee, String zigbeeIEEE, int typeId, Gateway gateway, boolean isPass) {
        super(id, name, ieee, zigbeeIEEE, typeId, gateway);
        this.isPass = isPass;
    }

    public LockDevice(int id, String name, String ieee, String zigbeeIEEE, int typeId, Gateway gateway, Room room, boolean isPass) {
        super(id, name, ieee, zigbeeIEEE, typeId, gateway, room);
        this.isPass = isPass;
    }

    public boolean isPass() {
        return isPass;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }

    public List<Fingerprint> getFingerprints() {
        return fingerprints;
    }

    public void setFingerprints(List<Fingerprint> fingerprints) {
        this.fingerprints = fingerprints;
    }

    /**
     * Builds a new list on every call, copying id, name and lock MAC from each fingerprint in
     * order; adding to or removing from the result leaves the stored list unchanged.
     */
    public List<SimpleFingerprint> getSimpleFingerprints() {
        List<SimpleFingerprint> simpleFingerprints = new ArrayList<>();
        for (Fingerprint fingerprint : getFingerprints()) {
            simpleFingerprints.add(new SimpleFingerprint(fingerprint.getId(), fingerprint.getName(), fingerprint.getLockMac()));
        }
        return simpleFingerprints;
    }

    /**
     * Linear scan that returns the first fingerprint whose id equals fingerprintId, or null; with
     * duplicate ids only the earliest in list order is ever found.
     */
    public Fingerprint getFingerprint(int fingerprintId) {
        for (Fingerprint fingerprint : getFingerprints()) {
            if (fingerprint.getId() == fingerprintId) {
                return fingerprint;
            }
        }
        return null;
    }
}
