/*
 * Maps one alert record from the server's JSON through Gson. The SerializedName annotations bind
 * keys such as create_time and device_name to Java field names, and unannotated fields match by
 * their own names. Instances only carry data through getters and setters.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * 报警记录 (get_alert). time is in seconds.
 */
public class Alert {

    private int id;
    private String type;
    private String mac;
    private String uuid;
    /**
     * The seconds value lands in an int; before calling millisecond APIs, widen it to long and
     * then multiply by 1000, because a value near 1.7 billion times 1000 overflows int.
     */
    @SerializedName("create_time")
    private int time;
    /**
     * checked is an int flag, not a boolean, and the class does not limit it to 0 or 1.
     */
    private int checked;
    @SerializedName("device_name")
    private String deviceName;
    @SerializedName("room_name")
    private String roomName;
    @SerializedName("gateway_name")
    private String gatewayName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getChecked() {
        return checked;
    }

    public void setChecked(int checked) {
        this.checked = checked;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getGatewayName() {
        return gatewayName;
    }

    public void setGatewayName(String gatewayName) {
        this.gatewayName = gatewayName;
    }
}
