/*
 * Holds one WiFi device's identity, online flag, switch value and the room it sits in, with plain
 * accessors.
 */
package com.dd.ddsmart.model;

/**
 * WiFi 设备 (wifi_socket, air_cleaner), reached over MQTT by its uuid.
 */
public class WifiDevice {
    private int id;
    private String name;
    private String uuid;
    private String type;
    private int online;                         // 1: 在线
    private int value;                          // 开关状态
    /**
     * Transient, so default Java serialization skips it and the room is set on the object after it
     * is built.
     */
    private transient Room room;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUuid() {
        return uuid;
    }

    public String getType() {
        return type;
    }

    /**
     * Only the exact value 1 counts as online; 0, 2 or any other number all return false.
     */
    public boolean isOnline() {
        return online == 1;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }
}
