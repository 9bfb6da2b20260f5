/*
 * Holds one keyvalue string for each combination of iid, key and modeid in a greenDAO table. The
 * unique composite index allows only one row per combination, so storing a new keyvalue for a
 * combination already present needs an update or replace instead of a plain insert.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * Same columns and unique index as IrDeviceLearnInfo, but a separate table, so a row in one never
 * conflicts with a row in the other.
 */
@Entity(indexes = {@Index(value = "iid, key, modeid", unique = true)})
public class IrDataInfo {

    @Id
    private Long id;
    private String iid;
    private String key;
    private String modeid;
    private String keyvalue;

    public IrDataInfo(Long id, String iid, String key, String modeid, String keyvalue) {
        this.id = id;
        this.iid = iid;
        this.key = key;
        this.modeid = modeid;
        this.keyvalue = keyvalue;
    }

    public IrDataInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getIid() {
        return this.iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getKey() {
        return this.key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getModeid() {
        return this.modeid;
    }

    public void setModeid(String modeid) {
        this.modeid = modeid;
    }

    public String getKeyvalue() {
        return this.keyvalue;
    }

    public void setKeyvalue(String keyvalue) {
        this.keyvalue = keyvalue;
    }
}
