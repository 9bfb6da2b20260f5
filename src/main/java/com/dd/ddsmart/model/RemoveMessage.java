/*
 * Holds one removal notice that Gson parses: message id, family name and the creation time read
 * from create_time.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * 剔除消息: I was removed from a family.
 */
public class RemoveMessage {

    private int id;
    @SerializedName("family_name")
    private String familyName;
    /**
     * Read into an int. A missing key leaves 0.
     */
    @SerializedName("create_time")
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
