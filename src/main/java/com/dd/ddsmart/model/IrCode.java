package com.dd.ddsmart.model;

import java.util.List;

/**
 * Key codes of an IR device: key names and their codes, paired by position.
 */
public class IrCode {

    private List<String> keylist;
    private List<String> keyvalue;

    public List<String> getKeylist() {
        return keylist;
    }

    public void setKeylist(List<String> keylist) {
        this.keylist = keylist;
    }

    public List<String> getKeyvalue() {
        return keyvalue;
    }

    public void setKeyvalue(List<String> keyvalue) {
        this.keyvalue = keyvalue;
    }
}
