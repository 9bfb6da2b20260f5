/*
 * Maps the reply that pages through sent notifications. The outer data holds a total count and the
 * current page's list, and each list entry has package, phone and use-time strings.
 */
package com.dd.ddsmart.model;

import java.util.List;

/**
 * Reply of getAllSmsCall: one page of SMS and phone notifications sent.
 */
public class SmsCallBean {

    /**
     * Null when the reply has no data object, so both total and list are unreachable then.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * Taken from the reply as is, not counted from list, so it may differ from the list's
         * size.
         */
        private int total;
        /**
         * Null when the page carries no list key. Guard it before iterating.
         */
        private List<ListBean> list;

        public int getTotal() {
            return total;
        }

        public void setTotal(int total) {
            this.total = total;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        public static class ListBean {

            private String payMeal;
            private String phone;
            /**
             * A raw string. Any display formatting or ordering must parse it first.
             */
            private String useTime;

            public String getPayMeal() {
                return payMeal;
            }

            public void setPayMeal(String payMeal) {
                this.payMeal = payMeal;
            }

            public String getPhone() {
                return phone;
            }

            public void setPhone(String phone) {
                this.phone = phone;
            }

            public String getUseTime() {
                return useTime;
            }

            public void setUseTime(String useTime) {
                this.useTime = useTime;
            }
        }
    }
}
