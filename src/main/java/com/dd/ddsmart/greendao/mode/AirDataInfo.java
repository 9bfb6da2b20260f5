/*
 * Maps one greenDAO row holding a code string, identified by the triple iid, modeid and index. The
 * unique composite index allows at most one row per triple, so a second plain insert with the same
 * three values fails with a constraint error instead of adding a duplicate.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * The index covers the three String columns together, so rows may repeat any one or two of them;
 * only the full combination must differ.
 */
@Entity(indexes = {@Index(value = "iid, modeid, index", unique = true)})
public class AirDataInfo {

    @Id
    private Long id;
    private String iid;
    private String modeid;
    private String index;
    private String code;

    public AirDataInfo(Long id, String iid, String modeid, String index, String code) {
        this.id = id;
        this.iid = iid;
        this.modeid = modeid;
        this.index = index;
        this.code = code;
    }

    public AirDataInfo() {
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

    public String getModeid() {
        return this.modeid;
    }

    public void setModeid(String modeid) {
        this.modeid = modeid;
    }

    public String getIndex() {
        return this.index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
