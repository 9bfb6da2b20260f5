/*
 * Binds one family's unread alert total from JSON through Gson; the SerializedName keys map
 * snake_case names onto the fields, and a missing key leaves the ints at 0 and the name null.
 */
package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * A family with its unread alert count (get_all_family_alert_count).
 */
public class AlertFamily {

    @SerializedName("family_id")
    private int familyId;
    @SerializedName("family_name")
    private String familyName;
    @SerializedName("alert_count")
    private int alertCount;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }

    public String getFamilyName() {
        return familyName;
    }

    public void setFamilyName(String familyName) {
        this.familyName = familyName;
    }

    public int getAlertCount() {
        return alertCount;
    }

    public void setAlertCount(int alertCount) {
        this.alertCount = alertCount;
    }
}
