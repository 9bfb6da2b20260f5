/*
 * Fetches the link's speaker list, stores it in the shared JdDeviceManager and passes it to the
 * view. Reading and changing the selection go straight to the manager.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;
import android.util.Log;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.garrafen.support.jdplay.internal.JsonUtils;

import java.util.List;

/**
 * Asks the link for its speakers once, on creation; nothing is reported when no answer comes.
 */
public class JdDeviceListPresenter {

    private final JdDeviceManager mManager;

    public JdDeviceListPresenter(Context context, final JdDeviceListContract.View view) {
        mManager = JdDeviceManager.getInstance(context);
        mManager.request("list", null, reply -> {
            // devices is null when the "devices" text is not a JSON array, and that null reaches
            // both the manager and the view.
            List<JdDeviceInfo> devices = JsonUtils.jsonToArrayList(reply.getString("devices"), JdDeviceInfo.class);
            // Stored first, so the manager already holds the list when the view's callback runs.
            mManager.setDevices(devices);
            view.onJdDeviceInfoChange(devices);
        }, (code, msg) -> Log.w("JdDeviceListPresenter", "no speakers: " + msg));
    }

    public String getSelectedDeviceUuid() {
        return mManager.getSelectedUuid();
    }

    public void selectDevice(String uuid) {
        mManager.selectDevice(uuid);
    }
}
