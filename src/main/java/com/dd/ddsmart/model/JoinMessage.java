/*
 * Holds one family invitation that Gson reads from JSON. The annotated fields take their values
 * from snake_case keys, and the others from keys spelled like the field names.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * 加入家庭消息: I was invited to a family. status is my answer.
 */
public class JoinMessage {

    private int id;
    /**
     * Filled from the key parent_name. A reply without that key leaves it null.
     */
    @SerializedName("parent_name")
    private String parentName;
    @SerializedName("family_name")
    private String familyName;
    private int status;
    /**
     * Read from create_time into an int. A missing key leaves it 0.
     */
    @SerializedName("create_time")
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getParentName() {
        return parentName;
    }

    public void setParentName(String parentName) {
        this.parentName = parentName;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
