package com.lantatro.demo.control.manager.impl;

import com.lantatro.demo.utils.SPUtil;

/**
 * The doorbell last chosen on the home screen, kept across starts.
 */
public class DoorbellManager {

    private static final String KEY_LAST_DOORBELL_ID = "last_doorbell_id";

    public String getLastDoorbellID() {
        return SPUtil.getInstance().getString(KEY_LAST_DOORBELL_ID, "");
    }

    public void setLastDoorbellID(String deviceId) {
        SPUtil.getInstance().put(KEY_LAST_DOORBELL_ID, deviceId);
    }
}
