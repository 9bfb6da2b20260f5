/*
 * Gson fills this record from JSON, taking time from create_time, child from children and isAdmin
 * from is_admin, while id and family are read under their own field names.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * 发送的授权消息记录
 */
public class SendPermissionMessage {
    private int id;
    @SerializedName(value = "create_time")
    private int time;//操作时间
    @SerializedName(value = "children")
    private User child;//被授权用户
    @SerializedName(value = "is_admin")
    private boolean isAdmin;//是否是管理员
    private Family family;//授权的家庭

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    /**
     * With isAdmin as the getter, bean tools see a property named admin, not isAdmin.
     */
    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public User getChild() {
        return child;
    }

    public void setChild(User child) {
        this.child = child;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
