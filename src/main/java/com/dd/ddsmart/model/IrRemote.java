/*
 * Models an IR blaster and the IR devices it drives, parsed by Gson with the device list read from
 * the ir key. The class has no explicit constructor, so Gson uses the implicit one and the field
 * initializers run before parsing.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 红外遥控器 (IR blaster) and the IR devices it drives.
 */
public class IrRemote {
    private String id;
    private String name;
    private String mac;
    private String uuid;
    private int online;                         // 1: 在线
    private String version;                     // 固件版本
    /**
     * Transient selection state that Gson skips, so every parsed remote starts unchecked.
     */
    private transient boolean checked;
    /**
     * When the JSON has an ir key, Gson replaces this initial synchronized list with a plain list
     * it builds itself, so the synchronized wrapper stays only when the key is absent.
     */
    @SerializedName("ir")
    private List<IrDevice> irDevices = Collections.synchronizedList(new ArrayList<IrDevice>());

    /**
     * Only online == 1 counts, so the default 0 and any other value read as offline.
     */
    public boolean isOnline() {
        return online == 1;
    }

    public List<IrDevice> getIrDevices() {
        return irDevices;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
