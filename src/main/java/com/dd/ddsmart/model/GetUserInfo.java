/*
 * Wraps a reply whose data object holds the user's SMS signature text and an int for the SMS
 * package; Gson matches both by field name, so a missing key leaves the text null and paySms at 0.
 */
package com.dd.ddsmart.model;

/**
 * Reply of getUserInfo: the user's SMS signature and SMS package state.
 */
public class GetUserInfo {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        private String userSmschars;
        private int paySms;

        public String getUserSmschars() {
            return userSmschars;
        }

        public void setUserSmschars(String userSmschars) {
            this.userSmschars = userSmschars;
        }

        public int getPaySms() {
            return paySms;
        }

        public void setPaySms(int paySms) {
            this.paySms = paySms;
        }
    }
}
