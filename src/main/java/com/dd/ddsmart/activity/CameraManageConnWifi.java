/*
 * Lets the user enter a password for a chosen Wi-Fi network and sends the SSID and password to the
 * camera being managed. The SSID and the mode and encryption bytes arrive through the intent built
 * by startIntent. The camera comes from CameraManager.getCurrentManageCamera. Saving sends one of
 * two IO commands, shows a loading state and arms a ten-second timeout. Camera replies arrive
 * through the session callback, are posted to MyHandler and close the screen on success, while the
 * timeout closes it only if send is still set.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.EmojiFilter;
import com.dd.ddsmart.biz.FullCharFilter;
import com.dd.ddsmart.biz.SpcialCharFilterWIFISET;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.lang.ref.WeakReference;

/**
 * *****************************************************************************
 * 描述：相机连接 wifi
 * ******************************************************************************
 */
public class CameraManageConnWifi extends BaseActivity implements ICameraIOSessionCallback {
    private TextView camera_manage_wifi;
    private EditText camera_pwd;
    private HorizontalTitleLayout title_layout;
    private HxCamera hxCamera;
    private MyHandler handler;

    /**
     * Set in onCreate from the camera's support for commands 16765 and 16762. Together they choose
     * which input filters the password field gets; cameras that are not HxCamera leave both false.
     */
    private boolean isSupportLenExt = false, isSupportFullChar = false;
    private String mSsid;
    /**
     * Passed unchanged into the Wi-Fi parameter command. Both default to 0 when the intent lacks
     * them.
     */
    protected byte wifiSelectMode, wifiSelectEncType;

    /**
     * True once a save command has gone out. The delayed timeout only acts while it is true, and
     * onDestroy clears it, so a timeout that fires after the screen is gone does nothing.
     */
    protected boolean send;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_connect_wifi);
        // Views and intent data must be loaded before initData, which writes mSsid into a view and
        // sets filters on the password field.
        initView();
        getIntentData();
        //判断是否为空
        Object camera = CameraManager.getCurrentManageCamera();
        // With no current camera the screen stays up with an empty field and no save listener, and
        // handler stays null.
        if (camera == null) {
            return;
        }
        handler = new MyHandler(this);
        if (camera instanceof HxCamera) {
            hxCamera = (HxCamera) camera;
            // Both flags must be read before initData, because the password filters are chosen
            // from them.
            isSupportFullChar = hxCamera.getCommandFunction(16765);
            isSupportLenExt = hxCamera.getCommandFunction(16762);
        }
        initData();
        initListener();
    }

    public void initView() {
        title_layout = (HorizontalTitleLayout) findViewById(R.id.title_layout);
        camera_manage_wifi = (TextView) findViewById(R.id.camera_manage_wifi);
        camera_pwd = (EditText) findViewById(R.id.camera_pwd);
    }

    public void initData() {
        camera_manage_wifi.setText(mSsid);
        title_layout.setRightBackText(R.string.room_manage_save, 0);
        // Only when both features are reported does the field allow 63 characters with
        // FullCharFilter; otherwise it is limited to 31 with SpcialCharFilterWIFISET. LengthFilter
        // counts characters, not bytes, so the byte checks on save still matter.
        if (isSupportLenExt && isSupportFullChar) {
            camera_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(63), new FullCharFilter(this), new EmojiFilter()});
        } else {
            camera_pwd.setFilters(new InputFilter[]{new InputFilter.LengthFilter(31), new SpcialCharFilterWIFISET(this), new EmojiFilter()});
        }
    }

    public void initListener() {
        title_layout.setRightOnclick(v -> {
            // Without an HxCamera the save button does nothing.
            if (hxCamera == null) {
                return;
            }
            String ssid = mSsid.trim();
            String pwd = camera_pwd.getText().toString().trim();
            // Command 16763 is used only when the camera reports it and full-character support is
            // on. The SSID is then checked against 32 and the password against 63 through
            // Utils.isMaxLength before anything is sent.
            if (hxCamera.getCommandFunction(16763) && isSupportFullChar) {
                //支持最长密码
                if (Utils.isMaxLength(ssid, 32)) {
                    ToastManager.showToast(R.string.camera_manage_ssid_tolong);
                    return;
                }
                if (Utils.isMaxLength(pwd, 63)) {
                    ToastManager.showToast(R.string.camera_manage_input_tolong);
                    return;
                }
                hxCamera.sendIOCtrl(16763, VelreViaDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1.parseContent(0, 0, wifiSelectMode, wifiSelectEncType, ssid.getBytes(), pwd.getBytes()));
            } else {
                //如果长度非法
                if (pwd.getBytes().length > 31) {
                    ToastManager.showToast(R.string.camera_manage_input_tolong);
                    return;
                }
                if (ssid.getBytes().length > 31) {
                    ToastManager.showToast(R.string.camera_manage_ssid_tolong);
                    return;
                }
                hxCamera.sendIOCtrl(16644, VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0, wifiSelectMode, wifiSelectEncType, ssid.getBytes(), pwd.getBytes()));
            }
            // Loading stays until a reply arrives or the timeout message 2457, due after 10000 ms,
            // is handled.
            showLoading();
            //发送之后的操作
            send = true;
            handler.sendEmptyMessageDelayed(2457, 10000);
        });
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int i, byte[] bytes, int dir) {
        // Only replies from the camera managed here, compared by identity, are forwarded.
        if (hiCamera == null || hiCamera != hxCamera) {
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", bytes);
        // The callback does no UI work itself. It repackages the command code, direction and
        // payload into a message, so MyHandler handles them on the main looper it was created on.
        Message message = handler.obtainMessage();
        message.what = -1879048189;
        message.obj = hiCamera;
        message.arg1 = i;
        message.arg2 = dir;
        message.setData(bundle);
        handler.sendMessage(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hxCamera != null) {
            // The listener exists only while the screen is in the foreground and is removed in
            // onPause. Replies that arrive while paused are not handled, but the timeout still
            // runs.
            hxCamera.registerIOSessionListener(this);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hxCamera != null) {
            hxCamera.unregisterIOSessionListener(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        send = false;
    }

    /**
     * Launches this screen; getIntentData reads the three extras back under the same keys.
     */
    public static void startIntent(Context context, String wifiSsid, byte wifiSelectMode, byte wifiSelectEncType) {
        Intent intent = new Intent(context, CameraManageConnWifi.class);
        intent.putExtra("ssid", wifiSsid);
        intent.putExtra("wifiSelectMode", wifiSelectMode);
        intent.putExtra("wifiSelectEncType", wifiSelectEncType);
        context.startActivity(intent);
    }

    public void getIntentData() {
        Intent intent = getIntent();
        mSsid = intent.getStringExtra("ssid");
        wifiSelectMode = intent.getByteExtra("wifiSelectMode", (byte) 0);
        wifiSelectEncType = intent.getByteExtra("wifiSelectEncType", (byte) 0);
    }

    /**
     * Static, with a weak reference, so the ten-second delayed message does not hold the activity.
     * Once the activity is collected, every message is ignored.
     */
    private static class MyHandler extends Handler {
        WeakReference<CameraManageConnWifi> weakReference;

        public MyHandler(CameraManageConnWifi activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageConnWifi activity = weakReference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                // Timeout: if a save was sent and no reply has closed the screen, hide loading,
                // reconnect the camera when its state is 0, and finish without a result toast.
                case 2457:
                    //发送之后的操作
                    if (activity.send) {
                        activity.hideLoading();
                        if (activity.hxCamera != null && activity.hxCamera.getConnectState() == 0) {
                            activity.hxCamera.connect();
                        }
                        activity.finish();
                    }
                    break;
                case -1879048189:
                    // arg2 carries the reply direction. For the two Wi-Fi commands any nonzero
                    // value is a failure, which drops the pending timeout and leaves the screen
                    // open for a retry; replies for other commands are ignored.
                    if (msg.arg2 != 0) {
                        switch (msg.arg1) {
                            case 16644:
                            case 16763:
                                removeMessages(2457);
                                activity.hideLoading();
                                ToastManager.showToast(R.string.camera_manage_wifi_setting_fail);
                                break;
                        }
                    } else {
                        // Success for either Wi-Fi command shows a toast, reconnects when the
                        // state is 0, then finishes. onDestroy then clears send, so the pending
                        // timeout does nothing.
                        switch (msg.arg1) {
                            case 16644:
                            case 16763:
                                activity.hideLoading();
                                ToastManager.showToast(R.string.camera_manage_wifi_setting);
                                if (activity.hxCamera != null && activity.hxCamera.getConnectState() == 0) {
                                    activity.hxCamera.connect();
                                }
                                activity.finish();
                                break;
                        }
                    }
                    break;
            }
        }
    }

}
