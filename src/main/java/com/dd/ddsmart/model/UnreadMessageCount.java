/*
 * Gson maps the server's unread totals into three ints, reading all_count, family_message_count
 * and authority_message_count, the last stored as permissionMessageCount. A key absent from the
 * JSON leaves its count at the default 0.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

public class UnreadMessageCount {
    @SerializedName(value = "all_count")
    private int allCount;
    @SerializedName(value = "family_message_count")
    private int familyMessageCount;
    @SerializedName(value = "authority_message_count")
    private int permissionMessageCount;

    public int getAllCount() {
        return allCount;
    }

    public void setAllCount(int allCount) {
        this.allCount = allCount;
    }

    public int getFamilyMessageCount() {
        return familyMessageCount;
    }

    public void setFamilyMessageCount(int familyMessageCount) {
        this.familyMessageCount = familyMessageCount;
    }

    public int getPermissionMessageCount() {
        return permissionMessageCount;
    }

    public void setPermissionMessageCount(int permissionMessageCount) {
        this.permissionMessageCount = permissionMessageCount;
    }
}
