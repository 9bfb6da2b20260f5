package com.dd.ddsmart.model;

/**
 * Reply of the external contact actions (add, edit, delete).
 */
public class AddExtContResult {

    private boolean success;
    private String info;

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
}
