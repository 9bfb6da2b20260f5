/*
 * Reads and sets the night light through the shared JdDeviceManager. Both queries send the same
 * "led" command and each keeps one field of the reply.
 */
package com.garrafen.support.jdplay.sdk;

import android.content.Context;

import com.garrafen.support.jdplay.api.JdDeviceManager;

/**
 * The speaker's night light: brightness in percent and the night mode switch.
 */
public class JdLedCtrlPresenter {

    private final JdDeviceManager mManager;
    private final JdLedCtrlContract.View mView;

    public JdLedCtrlPresenter(Context context, JdLedCtrlContract.View view) {
        mManager = JdDeviceManager.getInstance(context);
        mView = view;
    }

    public void queryLedBrigth() {
        // Keeps only "bright", so calling both query methods sends "led" twice.
        mManager.command("led", null, reply -> mView.onLedBrigth(reply.getInt("bright")), mView::onOperationFail);
    }

    public void queryLedMode() {
        mManager.command("led", null, reply -> mView.onLedNigthMode(reply.getBoolean("night")), mView::onOperationFail);
    }

    public void setLedBrigth(int percent) {
        // The percent is sent as given; no range check is made here.
        mManager.command("setLedBright", JdDeviceManager.args("bright", percent), reply -> mView.onSetLedBrigthSuccess(), mView::onOperationFail);
    }

    public void openLedNigthMode(boolean open) {
        // Despite the name, this sets either state: false turns night mode off.
        mManager.command("setLedNight", JdDeviceManager.args("night", open), reply -> mView.onSetLedNigthModeSuccess(), mView::onOperationFail);
    }
}
