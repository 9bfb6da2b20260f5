/*
 * One received permission entry as read by Gson: an id, a creation time from create_time, an admin
 * flag from is_admin, the parent user and a Family. The family field has no annotation, so it
 * binds to a JSON key named exactly family.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

public class ReceivePermissionMessage {
    private int id;
    @SerializedName("create_time")
    private int time;
    @SerializedName("is_admin")
    private boolean isAdmin;
    /**
     * The JSON key "parent" is read into a User.
     */
    @SerializedName("parent")
    private User parent;
    private Family family;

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

    public User getParent() {
        return parent;
    }

    public void setParent(User parent) {
        this.parent = parent;
    }

    public Family getFamily() {
        return family;
    }

    public void setFamily(Family family) {
        this.family = family;
    }
}
