/*
 * Maps a device-list reply: a data list of entries, each with an integer id, name, code and a
 * status kept as a string. There is no logic; every value comes straight from parsing.
 */
package com.dd.ddsmart.model;

import java.util.List;

/**
 * Reply of getByTeyitek: the family's Teyitek door devices.
 */
public class TeyitekDeviceList {

    /**
     * Null if the reply lacks data, so callers must check it before looping.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private int id;
        private String deviceName;
        /**
         * A string code separate from the numeric id. Both are read as given.
         */
        private String deviceCode;
        /**
         * Kept as text, so callers compare string values rather than numbers.
         */
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getDeviceName() {
            return deviceName;
        }

        public void setDeviceName(String deviceName) {
            this.deviceName = deviceName;
        }

        public String getDeviceCode() {
            return deviceCode;
        }

        public void setDeviceCode(String deviceCode) {
            this.deviceCode = deviceCode;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
