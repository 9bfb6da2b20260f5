/*
 * Maps one invitation record from JSON through Gson, renaming user_name, family_name and
 * create_time onto Java fields. status holds the invitee's answer as a raw int whose codes are not
 * defined in this class.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * 邀请消息: someone was invited to one of my families. status is the invitee's answer.
 */
public class InviteMessage {

    private int id;
    @SerializedName("user_name")
    private String userName;
    @SerializedName("family_name")
    private String familyName;
    private int status;
    /**
     * create_time is stored as the int the server sends; this class does no unit conversion on it.
     */
    @SerializedName("create_time")
    private int time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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
