/*
 * Bean with two String fields, code and kfid; both stay null until set and the accessors only copy
 * references.
 */
package com.dd.ddsmart.model;

public class IrBrandCode {
    private String code;
    private String kfid;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getKfid() {
        return kfid;
    }

    public void setKfid(String kfid) {
        this.kfid = kfid;
    }
}
