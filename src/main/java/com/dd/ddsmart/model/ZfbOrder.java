package com.dd.ddsmart.model;

/**
 * Reply of getOrderInfo: the signed Alipay order string.
 */
public class ZfbOrder {

    private String info;
    private String data;

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
