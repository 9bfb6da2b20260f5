/*
 * Night-light view: read results as a percent and an on/off flag, two bare success signals and one
 * failure callback.
 */
package com.garrafen.support.jdplay.sdk;

public interface JdLedCtrlContract {

    interface View {
        void onLedBrigth(int percent);

        void onLedNigthMode(boolean open);

        void onSetLedBrigthSuccess();

        void onSetLedNigthModeSuccess();

        void onOperationFail(int errCode, String errMsg);
    }
}
