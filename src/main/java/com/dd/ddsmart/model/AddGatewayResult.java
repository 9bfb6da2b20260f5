package com.dd.ddsmart.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of adding a gateway together with a new family.
 */
public class AddGatewayResult {

    @SerializedName("family_id")
    private int familyId;

    public int getFamilyId() {
        return familyId;
    }

    public void setFamilyId(int familyId) {
        this.familyId = familyId;
    }
}
