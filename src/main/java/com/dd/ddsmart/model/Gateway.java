/*
 * Models a gateway and the devices attached to it. It is built three ways: empty, from a LAN scan
 * with only mac and uuid, or with id, name, uuid and enable. Each instance creates its device list
 * as a synchronized list and getDevices hands it out directly, so callers add and remove on that
 * shared list.
 */
package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 网关
 */
public class Gateway {
    private int id;
    private String name;                        // 网关昵称(nick)
    private String uuid;
    private String mac;
    private int enable;                         // 1: 可用
    private int online;                         // 1: 在线
    private String softwareVer;                 // 软件版本
    private boolean updating;                   // 正在升级
    /**
     * synchronizedList locks each single call, but iteration is not atomic; a loop over
     * getDevices() must hold synchronized on the list, or another thread's add can raise
     * ConcurrentModificationException.
     */
    private List<BaseDevice> devices = Collections.synchronizedList(new ArrayList<BaseDevice>());

    public Gateway() {
    }

    // 局域网扫描到的网关
    public Gateway(String mac, String uuid) {
        this.mac = mac;
        this.uuid = uuid;
    }

    public Gateway(int id, String name, String uuid, int enable) {
        this.id = id;
        this.name = name;
        this.uuid = uuid;
        this.enable = enable;
    }

    public int getId() {
        return id;
    }

    public String getUuid() {
        return uuid;
    }

    public String getMac() {
        return mac;
    }

    /**
     * Only enable == 1 counts, so a gateway built from a LAN scan, which never sets enable,
     * reports false.
     */
    public boolean isEnable() {
        return enable == 1;
    }

    public boolean isOnline() {
        return online == 1;
    }

    public List<BaseDevice> getDevices() {
        return devices;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getSoftwareVer() {
        return softwareVer;
    }

    public void setSoftwareVer(String softwareVer) {
        this.softwareVer = softwareVer;
    }

    public boolean isUpdating() {
        return updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }
}
