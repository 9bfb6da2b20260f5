/*
 * Bean with an integer id, a format id held as a String, and an integer rank; accessors keep the m
 * prefix, as in getmFormatId.
 */
package com.dd.ddsmart.model;

public class InfraredModel {
    private int id;
    private String mFormatId;
    private int mRank;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getmFormatId() {
        return mFormatId;
    }

    public void setmFormatId(String mFormatId) {
        this.mFormatId = mFormatId;
    }

    public int getmRank() {
        return mRank;
    }

    public void setmRank(int mRank) {
        this.mRank = mRank;
    }
}
