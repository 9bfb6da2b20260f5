/*
 * Plain holder for an air-conditioner MQTT reply: a device identifier and two code strings named
 * for search and online. Each is kept exactly as the setter receives it.
 */
package com.dd.ddsmart.model;

public class AirConditionMqttReponse {

    /**
     * device : info_wb_17_1
     * searchCode : 2600460000010222112613341236133412261126133413361214123512131236121612361235120001835000
     * onlineCode : 2600460000010222112613341236133412261126133413361214123512131236121612361235120001835000
     */

    private String device;
    /**
     * Stored as a raw string; nothing in this class parses or checks its format or length.
     */
    private String searchCode;
    private String onlineCode;
    public String getDevice() {
        return device;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public String getSearchCode() {
        return searchCode;
    }

    public void setSearchCode(String searchCode) {
        this.searchCode = searchCode;
    }

    public String getOnlineCode() {
        return onlineCode;
    }

    public void setOnlineCode(String onlineCode) {
        this.onlineCode = onlineCode;
    }

}
