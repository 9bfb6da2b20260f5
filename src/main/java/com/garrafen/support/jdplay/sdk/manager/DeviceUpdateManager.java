package com.garrafen.support.jdplay.sdk.manager;

import com.garrafen.support.jdplay.R;
import com.garrafen.support.jdplay.api.JdDeviceManager;

/**
 * Firmware updates of the selected speaker; the results go to the one callback set last.
 */
public class DeviceUpdateManager {

    public interface UpdateCallBack {
        void onHasUpdate(String updateDescribe);

        void onNoUpdate();

        void onUpdateMsg(String toastMsg);

        void onNoDevice();
    }

    private static final DeviceUpdateManager INSTANCE = new DeviceUpdateManager();

    private UpdateCallBack mCallBack;

    public static DeviceUpdateManager getInstance() {
        return INSTANCE;
    }

    public void setUpdateCallBack(UpdateCallBack callBack) {
        mCallBack = callBack;
    }

    public UpdateCallBack getUpdateCallBack() {
        return mCallBack;
    }

    public void checkUpdate() {
        JdDeviceManager manager = JdDeviceManager.current();
        if (manager == null || manager.getSelectedUuid() == null) {
            mCallBack.onNoDevice();
            return;
        }
        manager.command("checkUpdate", null, reply -> {
            if (mCallBack == null) {
                // the screens that asked are all closed
                return;
            }
            if (reply.getBoolean("hasUpdate")) {
                mCallBack.onHasUpdate(reply.getString("describe"));
            } else {
                mCallBack.onNoUpdate();
                mCallBack.onUpdateMsg(manager.getContext().getString(R.string.already_new_version));
            }
        }, (code, msg) -> onUpdateMsg(msg));
    }

    /** Has the speaker install the firmware that checkUpdate offered. */
    public void startUpdate() {
        JdDeviceManager manager = JdDeviceManager.current();
        if (manager == null) {
            mCallBack.onNoDevice();
            return;
        }
        manager.command("update", null,
                reply -> onUpdateMsg(manager.getContext().getString(com.dd.ddsmart.R.string.jdplay_upgraded, reply.getString("release"))),
                (code, msg) -> onUpdateMsg(msg));
    }

    /** A reply may come after the screens that asked are all closed (no callback then). */
    private void onUpdateMsg(String msg) {
        if (mCallBack != null) {
            mCallBack.onUpdateMsg(msg);
        }
    }
}
