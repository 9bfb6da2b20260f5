/*
 * Describes one voice box bound to the family, parsed from the server reply by field name.
 * deviceId, sn and mac are strings that identify the unit, and type picks the box kind from the
 * listed codes; this class does not reject other type values.
 */
package com.dd.ddsmart.model;

/**
 * A voice box bound to the family (select_bind_box). type 1: 超脑魔盒, 2: 机顶盒, 3: 阿尔法蛋.
 */
public class IflyBox {

    private String deviceId;
    private String model;
    private String sn;
    private String mac;
    private int type;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
