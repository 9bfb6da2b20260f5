package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

public class ReceivePermissionMessage {
    private int id;
    /**
     * The server's create_time is kept in an int field.
     */
    @SerializedName("create_time")
    private int time;
    @SerializedName("is_admin")
    private boolean isAdmin;
    /**
     * The JSON key "parent" is read into a SimpleUser.
     */
    @SerializedName("parent")
    private SimpleUser parent;
    private SimpleFamily family;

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

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public SimpleUser getParent() {
        return parent;
    }

    public void setParent(SimpleUser parent) {
        this.parent = parent;
    }

    public SimpleFamily getFamily() {
        return family;
    }

    public void setFamily(SimpleFamily family) {
        this.family = family;
    }
}
