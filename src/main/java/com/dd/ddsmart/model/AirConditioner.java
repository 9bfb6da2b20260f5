/*
 * Wraps a reply whose data member is a list of indoor units. Each unit has the server fields id,
 * name, wai and nei plus two transient flags, online and choosed, which Gson skips, so every
 * parsed unit starts with both false.
 */
package com.dd.ddsmart.model;

import java.util.List;

/**
 * Reply of airCondList: the indoor units of one air conditioner controller.
 */
public class AirConditioner {

    /**
     * Null, not empty, when the reply carries no data member.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Unlike the unit class in AirConditBean, this one is neither Selectable nor Cloneable, so it
     * cannot be passed where those types are required.
     */
    public static class DataBean {

        private int id;
        private String name;
        private String wai;
        private String nei;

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

        public String getWai() {
            return wai;
        }

        public void setWai(String wai) {
            this.wai = wai;
        }

        public String getNei() {
            return nei;
        }

        public void setNei(String nei) {
            this.nei = nei;
        }

        // Filled by the app from the controller's status
        private transient boolean online;
        /**
         * A selection flag kept apart from online; setting one never changes the other.
         */
        private transient boolean choosed;

        public boolean isOnline() {
            return online;
        }

        public void setOnline(boolean online) {
            this.online = online;
        }

        public boolean isChoosed() {
            return choosed;
        }

        public void setChoosed(boolean choosed) {
            this.choosed = choosed;
        }
    }
}
