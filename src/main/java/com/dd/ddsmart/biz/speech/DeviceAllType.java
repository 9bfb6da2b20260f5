package com.dd.ddsmart.biz.speech;

/**
 * Spoken names of one kind of device and the type codes they stand for.
 */
public class DeviceAllType {
    private String[] name;
    private String[] type;

    public String[] getName() {
        return name;
    }

    public void setName(String[] name) {
        this.name = name;
    }

    public String[] getType() {
        return type;
    }

    public void setType(String[] type) {
        this.type = type;
    }
}
