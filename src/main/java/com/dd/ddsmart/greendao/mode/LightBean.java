/*
 * Caches one light per mac in a greenDAO table: a type, the ints online, status, hue, saturation,
 * level and temperature, and a lastChangeType string. The unique index on mac keeps one row per
 * mac, so new readings for a known light must update or replace its row rather than insert a new
 * one. Every numeric field is a primitive int, so none can be null: a LightBean made with the
 * no-arg constructor holds 0 in each until it is set. Nothing in the class checks ranges.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * Uniqueness is on mac alone, so type may repeat. A null mac escapes the check, because SQLite
 * treats nulls as distinct in a unique index.
 */
@Entity(indexes = {@Index(value = "mac", unique = true)})
public class LightBean {

    @Id
    private Long id;
    private String mac;
    private String type;
    private int online;
    private int status;
    private int hue;
    private int saturation;
    private int level;
    private int temperature;
    // Free text stored alongside the values; none of the setters here update it.
    private String lastChangeType;

    public LightBean(Long id, String mac, String type, int online, int status, int hue, int saturation, int level, int temperature, String lastChangeType) {
        this.id = id;
        this.mac = mac;
        this.type = type;
        this.online = online;
        this.status = status;
        this.hue = hue;
        this.saturation = saturation;
        this.level = level;
        this.temperature = temperature;
        this.lastChangeType = lastChangeType;
    }

    public LightBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getOnline() {
        return this.online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getHue() {
        return this.hue;
    }

    public void setHue(int hue) {
        this.hue = hue;
    }

    public int getSaturation() {
        return this.saturation;
    }

    public void setSaturation(int saturation) {
        this.saturation = saturation;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getTemperature() {
        return this.temperature;
    }

    public void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    public String getLastChangeType() {
        return this.lastChangeType;
    }

    public void setLastChangeType(String lastChangeType) {
        this.lastChangeType = lastChangeType;
    }
}
