/*
 * Maps the reply listing packages for sale, an info text plus a data list. Each entry has an
 * integer id and string fields for type, amount, days, price and description. There is no logic;
 * values are exactly as parsed.
 */
package com.dd.ddsmart.model;

import java.util.List;

/**
 * Reply listing the notification packages that can be bought.
 */
public class PaymentTypeListData {

    /**
     * Message text from the reply, kept apart from the list.
     */
    private String info;
    /**
     * Null when the reply has no data key, so callers must check it before showing the list.
     */
    private List<DataBean> data;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        /**
         * The only numeric field of an entry. It tells entries apart where names might repeat.
         */
        private int id;
        private String mealType;
        private String mealNumber;
        private String mealDay;
        /**
         * Kept as a string, so a total or a comparison must parse it first.
         */
        private String price;
        private String content;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getMealType() {
            return mealType;
        }

        public void setMealType(String mealType) {
            this.mealType = mealType;
        }

        public String getMealNumber() {
            return mealNumber;
        }

        public void setMealNumber(String mealNumber) {
            this.mealNumber = mealNumber;
        }

        public String getMealDay() {
            return mealDay;
        }

        public void setMealDay(String mealDay) {
            this.mealDay = mealDay;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
