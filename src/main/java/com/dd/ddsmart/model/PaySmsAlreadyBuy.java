/*
 * Maps the reply for bought packages. The top level holds the list under data, and each entry
 * describes one purchase. Every value arrives as a string, so counts and dates must be parsed
 * before any arithmetic or comparison.
 */
package com.dd.ddsmart.model;

import java.util.List;

/**
 * Reply of the bought-packages query: one entry per notification package.
 */
public class PaySmsAlreadyBuy {

    /**
     * Null when the reply carries no data key. Check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One bought package. The mes- fields and the phone- fields form two parallel sets of number,
     * day and minute values, read separately.
     */
    public static class DataBean {

        /**
         * The package name or label as sent. It is not an id.
         */
        private String payMeal;
        /**
         * A string even though it holds a quantity. Parsing a non-numeric value fails at the
         * caller, not here.
         */
        private String mesMinute;
        private String mesDay;
        private String mesNumber;
        private String phoneNumber;
        private String phoneDay;
        private String phoneMinute;
        /**
         * payDate and payEndDate are raw strings. Ordering or expiry checks need both parsed in
         * the same format.
         */
        private String payDate;
        private String payEndDate;

        public String getPayMeal() {
            return payMeal;
        }

        public void setPayMeal(String payMeal) {
            this.payMeal = payMeal;
        }

        public String getMesMinute() {
            return mesMinute;
        }

        public void setMesMinute(String mesMinute) {
            this.mesMinute = mesMinute;
        }

        public String getMesDay() {
            return mesDay;
        }

        public void setMesDay(String mesDay) {
            this.mesDay = mesDay;
        }

        public String getMesNumber() {
            return mesNumber;
        }

        public void setMesNumber(String mesNumber) {
            this.mesNumber = mesNumber;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getPhoneDay() {
            return phoneDay;
        }

        public void setPhoneDay(String phoneDay) {
            this.phoneDay = phoneDay;
        }

        public String getPhoneMinute() {
            return phoneMinute;
        }

        public void setPhoneMinute(String phoneMinute) {
            this.phoneMinute = phoneMinute;
        }

        public String getPayDate() {
            return payDate;
        }

        public void setPayDate(String payDate) {
            this.payDate = payDate;
        }

        public String getPayEndDate() {
            return payEndDate;
        }

        public void setPayEndDate(String payEndDate) {
            this.payEndDate = payEndDate;
        }
    }
}
