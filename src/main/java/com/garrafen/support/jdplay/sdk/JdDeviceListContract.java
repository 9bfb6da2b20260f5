/*
 * Callback for the speaker list, which is null when the reply is not an array.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdDeviceInfo;

import java.util.List;

public interface JdDeviceListContract {

    interface View {
        void onJdDeviceInfoChange(List<JdDeviceInfo> infos);
    }
}
