/*
 * Reads the speaker's details and renames it through the shared JdDeviceManager, and reports each
 * outcome to the view.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdDeviceInfo;
import com.google.gson.Gson;

public class JdDeviceDetailsPresenter {

    private final JdDeviceManager mManager;
    private final JdDeviceDetailsContract.View mView;

    public JdDeviceDetailsPresenter(Context context, JdDeviceDetailsContract.View view) {
        mManager = JdDeviceManager.getInstance(context);
        mView = view;
    }

    public void getJdDeviceInfo() {
        // The reply's "device" value is read as text and decoded into JdDeviceInfo with a new Gson
        // instance.
        mManager.command("info", null,
                reply -> mView.onGetJdDeviceInfoSuccess(new Gson().fromJson(reply.getString("device"), JdDeviceInfo.class)),
                mView::onOperationFail);
    }

    public void setDeviceName(String name) {
        // The reply is not read. The success callback carries no data, so the new name has to be
        // fetched again.
        mManager.command("rename", JdDeviceManager.args("name", name), reply -> mView.onSetDeviceNameSuccess(), mView::onOperationFail);
    }
}
