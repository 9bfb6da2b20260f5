/*
 * Wraps a reply whose data object holds the SMS and phone alarm flags as ints. Gson matches
 * smsStats and phoneStats by field name, and a missing key leaves its flag at 0, which is not the
 * "on" value 1.
 */
package com.dd.ddsmart.model;

/**
 * Reply of getGateWays: whether SMS and phone alarms are on (1) for a device.
 */
public class DeviceIsOpen {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private int smsStats;
        private int phoneStats;

        public int getSmsStats() {
            return smsStats;
        }

        public void setSmsStats(int smsStats) {
            this.smsStats = smsStats;
        }

        public int getPhoneStats() {
            return phoneStats;
        }

        public void setPhoneStats(int phoneStats) {
            this.phoneStats = phoneStats;
        }
    }
}
