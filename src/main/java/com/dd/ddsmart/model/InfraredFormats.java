/*
 * Bean pairing an integer fid with a matchs string; they default to 0 and null until set.
 */
package com.dd.ddsmart.model;

public class InfraredFormats {
    private int fid;
    private String matchs;

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public String getMatchs() {
        return matchs;
    }

    public void setMatchs(String matchs) {
        this.matchs = matchs;
    }
}
