package com.dd.ddsmart.model;

/**
 * The server's reply: a success flag, an info text (already swapped for en_info outside Chinese,
 * see NetManager.decrypt) and the data of type T.
 */
public class BaseResult<T> {

    private boolean success;
    private String info;
    private T data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
