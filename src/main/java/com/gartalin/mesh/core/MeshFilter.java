/*
 * Holds device-filter settings: product ids, an RSSI value defaulting to -127, a name defaulting
 * to empty, a company id defaulting to 529, and an optional custom rule. Nothing in the class
 * applies them.
 */
package com.gartalin.mesh.core;

import com.clj.fastble.data.BleDevice;

import java.util.Arrays;

public class MeshFilter {
    private int[] pids;
    private int rssi = -127;
    private String name = "";
    private int companyId = 529;
    private CustomRules rules;

    /**
     * Varargs: calling with no arguments stores an empty array, and a passed array is stored as
     * is.
     */
    public void setPids(int... pids) {
        this.pids = pids;
    }

    public int[] getPids() {
        return pids;
    }

    public int getRssi() {
        return rssi;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCompanyId() {
        return companyId;
    }

    public void setCompanyId(int companyId) {
        this.companyId = companyId;
    }

    public CustomRules getRules() {
        return rules;
    }

    public void setRules(CustomRules rules) {
        this.rules = rules;
    }

    @Override
    public String toString() {
        return "MeshFilter{" +
                "pids=" + Arrays.toString(pids) +
                ", rssi=" + rssi +
                ", name='" + name + '\'' +
                ", companyId=" + companyId +
                ", rules=" + rules +
                '}';
    }

    /**
     * A caller-supplied check that takes a BleDevice and returns a boolean.
     */
    public interface CustomRules {
        boolean onRule(BleDevice bleDevice);
    }
}
