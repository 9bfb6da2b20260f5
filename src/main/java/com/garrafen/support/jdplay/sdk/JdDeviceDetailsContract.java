/*
 * Callbacks for the details screen: the speaker's info, a rename result, or a failure code and
 * message.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

public interface JdDeviceDetailsContract {

    interface View {
        void onOperationFail(int errCode, String errMsg);

        void onGetJdDeviceInfoSuccess(JdDeviceInfo jdDeviceInfo);

        void onSetDeviceNameSuccess();
    }
}
