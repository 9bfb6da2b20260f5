/*
 * Stores one greenDAO row per irId, holding a name and the fields onoff, mode, temp, sweep, speed,
 * key and temp_f, all kept as Strings. The unique index on irId means a plain insert for an irId
 * already present fails, so callers that change these values must update or replace the existing
 * row. Fields are plain get/set pairs with no validation, so any text, including null, is stored
 * exactly as given.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * Only irId is unique; name and the other fields may repeat across rows.
 */
@Entity(indexes = {@Index(value = "irId", unique = true)})
public class AirOperateInfo {

    // Left null on insert, the id is assigned by the database and written back into this field by
    // greenDAO.
    @Id
    private Long id;
    private String irId;
    private String name;
    private String onoff;
    private String mode;
    private String temp;
    private String sweep;
    private String speed;
    private String key;
    // Kept apart from temp and never derived from it in this class, so each must be set on its
    // own.
    private String temp_f;

    public AirOperateInfo(Long id, String irId, String name, String onoff, String mode, String temp, String sweep, String speed, String key, String temp_f) {
        this.id = id;
        this.irId = irId;
        this.name = name;
        this.onoff = onoff;
        this.mode = mode;
        this.temp = temp;
        this.sweep = sweep;
        this.speed = speed;
        this.key = key;
        this.temp_f = temp_f;
    }

    public AirOperateInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIrId() {
        return this.irId;
    }

    public void setIrId(String irId) {
        this.irId = irId;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOnoff() {
        return this.onoff;
    }

    public void setOnoff(String onoff) {
        this.onoff = onoff;
    }

    public String getMode() {
        return this.mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTemp() {
        return this.temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public String getSweep() {
        return this.sweep;
    }

    public void setSweep(String sweep) {
        this.sweep = sweep;
    }

    public String getSpeed() {
        return this.speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTemp_f() {
        return this.temp_f;
    }

    public void setTemp_f(String temp_f) {
        this.temp_f = temp_f;
    }
}
