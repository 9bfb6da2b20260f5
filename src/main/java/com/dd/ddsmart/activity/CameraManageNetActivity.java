/*
 * Shows the Wi-Fi network that the managed camera uses and lets the user change its SSID and
 * password. onCreate takes the current camera from CameraManager. If it is an HxCamera, onCreate
 * asks it for its Wi-Fi settings: with command 16762 when the camera reports support for that
 * command, otherwise with 16643. Replies come through receiveIOCtrlData, which packs each one into
 * a message for MyHandler, so parsing and view updates run on the thread that built the handler in
 * onCreate. The listener is only registered between onResume and onPause. The title bar's right
 * action sends the edited values back with 16763 or 16644, shows loading and arms a 10-second
 * SET_WIFI_END message.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.lang.ref.WeakReference;

public class CameraManageNetActivity extends BaseActivity  implements View.OnClickListener, ICameraIOSessionCallback {

    // 摄像头IO数据回调消息
    private static final int RECEIVE_IOCTRL_DATA = 0x90000003;

    /**
     * Kept exactly as CameraManager returned it; only when it is an HxCamera does hxCamera get
     * set, and all later work checks hxCamera instead of this field.
     */
    private Object camera;
    /**
     * Stays null when there is no current camera or it is not an HxCamera; the save action,
     * onResume and onPause then do nothing with the camera.
     */
    private HxCamera hxCamera;

    private MyHandler handler;
    /**
     * Becomes true once a save request has been sent; a SET_WIFI_END message is ignored while it
     * is still false.
     */
    private boolean send;
    /**
     * Posted with a 10000 ms delay after a save request, so the loading view ends even if no 16644
     * reply arrives.
     */
    public static final int SET_WIFI_END = 0x999;
    private ConstraintLayout camera_manage_pw_cl;
    private TextView camera_manage_wifi;
    private EditText camera_pwd;
    private HorizontalTitleLayout title_layout;
    private String ssid =" ";
    private byte[] mPassWord;
    private VelreViaDefines.HI_P2P_S_WIFI_PARAM wifi_param;
    /**
     * mode and enType are copied from the last settings reply and sent back unchanged on save; a
     * save made before any reply arrives sends the byte default 0 for both.
     */
    private byte mode;
    private byte enType;
    private TextView camera_manage_tip;
    /**
     * Read once in onCreate from command function 16765; only together with 16763 support does it
     * select the save path with the longer length limits.
     */
    private boolean isSupportFullChar=false; // 支持WIFI ssid和密码带特殊字符

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_manage_net);
        initView();
        initListener();
        // The handler exists before any reply can be delivered, because the IO listener is only
        // registered later, in onResume.
        handler = new MyHandler(this);
        //获取摄像头，并获取摄像头的网络状态
        camera = CameraManager.getCurrentManageCamera();
        if (camera == null)
            return;
        if (camera instanceof HxCamera) {
            hxCamera = (HxCamera) camera;
            isSupportFullChar = hxCamera.getCommandFunction(16765);
            // Picks which settings query to send; the matching reply type (16762 or 16643) decides
            // which struct MyHandler parses.
            if (hxCamera.getCommandFunction(16762)) {
                ((HxCamera) camera).sendIOCtrl(16762, new byte[0]);
            } else {
                ((HxCamera) camera).sendIOCtrl(16643, null);
            }
        }

    }

    public void initView() {
        camera_manage_wifi = findViewById(R.id.camera_manage_wifi);
        camera_pwd = findViewById(R.id.camera_pwd);
        camera_manage_pw_cl = findViewById(R.id.camera_manage_pw_cl);
        title_layout = findViewById(R.id.title_layout);
        camera_manage_tip = findViewById(R.id.camera_manage_tip);
    }


    public void initListener() {
        title_layout.setRightOnclick(v -> {
            if (hxCamera == null)
                return;
            String ssid_str = camera_manage_wifi.getText().toString().trim();
            String password_str = camera_pwd.getText().toString().trim();
            // Two save paths. With 16763 and full-character support, length checks go through
            // Utils.isMaxLength with 32 for the SSID and 63 for the password. Otherwise both must
            // fit in 31 bytes of getBytes(), which uses UTF-8 on Android, so an SSID of 11 Chinese
            // characters (33 bytes) is rejected.
            if (hxCamera.getCommandFunction(16763) && isSupportFullChar) {
                if (Utils.isMaxLength(ssid_str, 32)){
                    ToastManager.showToast(R.string.camera_manage_ssid_tolong);
                    return;
                }
                if (Utils.isMaxLength(password_str, 63)) {
                    ToastManager.showToast(R.string.camera_manage_input_tolong);
                    return;
                }

                // The first two fields are always 0; mode and enType are the values kept from the
                // settings reply.
                hxCamera.sendIOCtrl(16763, VelreViaDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1.parseContent(0, 0, mode, enType, ssid_str.getBytes(), password_str.getBytes()));
            } else {
                if (password_str.getBytes().length > 31) {
                    ToastManager.showToast(R.string.camera_manage_input_tolong);
                    return;
                }
                if (ssid_str.getBytes().length > 31) {
                    ToastManager.showToast(R.string.camera_manage_ssid_tolong);
                    return;
                }
                hxCamera.sendIOCtrl(16644, VelreViaDefines.HI_P2P_S_WIFI_PARAM.parseContent(0, 0, mode, enType, ssid_str.getBytes(), password_str.getBytes()));
            }
            // From here one of two things ends the wait: a 16644 or 16763 reply with zero status closes the
            // screen, or SET_WIFI_END hides loading after 10 seconds and shows the success-string
            // toast.
            showLoading();
            send = true;
            handler.sendEmptyMessageDelayed(SET_WIFI_END, 10000);

        });
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int i) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] data, int i1) {
        // Only replies from the camera this screen manages are used, compared by reference.
        if (hiCamera == null || hiCamera != hxCamera)
            return;

        // The payload goes into a Bundle, and the type and the last callback argument go into arg1
        // and arg2, so that MyHandler can read them all on its own thread.
        Bundle bundle = new Bundle();
        bundle.putByteArray("data", data);

        Message msg = handler.obtainMessage();
        msg.what = RECEIVE_IOCTRL_DATA;
        msg.obj = hiCamera;
        msg.arg1 = type;
        msg.arg2 = i1;

        msg.setData(bundle);
        handler.sendMessage(msg);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Registering here and unregistering in onPause means replies that arrive while the screen
        // is paused are never handled.
        if (hxCamera != null)
            hxCamera.registerIOSessionListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hxCamera != null)
            hxCamera.unregisterIOSessionListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only wifi_manage_cl is handled, opening the Wi-Fi list screen; other ids fall through
        // with no effect.
        switch (v.getId()) {
            case R.id.wifi_manage_cl:
                startActivity(CameraManageWifiListActivity.class);
                break;
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so queued messages, including
     * the 10-second delayed one, do not keep the activity strongly reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<CameraManageNetActivity> weakReference;

        private MyHandler(CameraManageNetActivity cameraManageNetActivity) {
            weakReference = new WeakReference<>(cameraManageNetActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageNetActivity activity = weakReference.get();
            if (activity == null)
                return;
            switch (msg.what) {
                case RECEIVE_IOCTRL_DATA: {
                    // When the last callback argument is non-zero, the payload is not parsed.
                    // Types 16644, 16645, 16763 and 16764 still hide loading and show the
                    // success-string toast, and every other type is dropped.
                    if (msg.arg2 != 0) {
                        switch (msg.arg1) {
                            case 16644:
                            case 16645:
                            case 16763:
                            case 16764:
                                activity.hideLoading();
                                ToastManager.showToast(R.string.bluetooth_connect_success);
                                break;
                        }
                        return;
                    }

                    byte[] data = msg.getData().getByteArray("data");

                    switch (msg.arg1) {
                        case 16643:{
                            activity.wifi_param = new VelreViaDefines.HI_P2P_S_WIFI_PARAM(data);
                            // Trimmed here, so trailing padding removed by String.trim does not
                            // reach the label.
                            activity.ssid = new String(activity.wifi_param.strSSID).trim();
                            activity.mPassWord = activity.wifi_param.strKey;
                            activity.mode = activity.wifi_param.Mode;
                            activity.enType = activity.wifi_param.EncType;
                            // An empty SSID hides the password row, the tip and the save action,
                            // so the user cannot save without a current network name.
                            if (TextUtils.isEmpty(activity.ssid.trim())) {
                                activity.camera_manage_wifi.setText(activity.getString(R.string.camera_manage_wifi_no));
                                activity.camera_manage_pw_cl.setVisibility(View.GONE);
                                activity.camera_manage_tip.setVisibility(View.GONE);
                                activity.title_layout.setRightBackText(R.string.room_manage_save, View.GONE);
                            } else {
                                activity.camera_manage_wifi.setText(activity.ssid);
                                activity.camera_manage_pw_cl.setVisibility(View.VISIBLE);
                                activity.camera_manage_tip.setVisibility(View.VISIBLE);
                                // The password box is only filled when the reply carried key
                                // bytes; the cursor is put at the end of the text.
                                if (activity.mPassWord != null && activity.mPassWord.length > 0) {
                                    String password = new String(activity.mPassWord).trim();
                                    activity.camera_pwd.setText(password);
                                    activity.camera_pwd.setSelection(password.length());
                                }
                                activity.title_layout.setRightBackText(R.string.room_manage_save, View.VISIBLE);
                            }
                            break;
                        }
                        case 16762:{
                            VelreViaDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1 param = new VelreViaDefines.HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1(data);
                            // Unlike the 16643 branch, the stored SSID is not trimmed; trim is
                            // applied only for the emptiness test, so the label and the saved ssid
                            // field keep any trailing characters from the reply.
                            activity.ssid = new String(param.strSSID);
                            activity.mPassWord = param.strKey;
                            activity.mode = param.Mode;
                            activity.enType = param.EncType;

                            if (TextUtils.isEmpty(activity.ssid.trim())) {
                                activity.camera_manage_wifi.setText(activity.getString(R.string.camera_manage_wifi_no));
                                activity.camera_manage_pw_cl.setVisibility(View.GONE);
                                activity.camera_manage_tip.setVisibility(View.GONE);
                                activity.title_layout.setRightBackText(R.string.room_manage_save, View.GONE);
                            } else {
                                activity.camera_manage_wifi.setText(activity.ssid);
                                activity.camera_manage_pw_cl.setVisibility(View.VISIBLE);
                                activity.camera_manage_tip.setVisibility(View.VISIBLE);
                                if (activity.mPassWord != null && activity.mPassWord.length > 0) {
                                    String password = new String(activity.mPassWord).trim();
                                    activity.camera_pwd.setText(password);
                                    activity.camera_pwd.setSelection(password.length());
                                }
                                activity.title_layout.setRightBackText(R.string.room_manage_save, View.VISIBLE);
                            }
                            break;
                        }
                        // A zero-status reply to either save: when getConnectState() returns 0
                        // the camera is told to connect, then the screen closes.
                        case 16644:
                        case 16763:
                            activity.hideLoading();
                            if (activity.hxCamera != null && activity.hxCamera.getConnectState() == 0) {
                                activity.hxCamera.connect();
                            }
                            activity.finish();
                            break;
                    }
                    break;
                }

                case SET_WIFI_END:
                    // A timeout only acts after a save was sent; otherwise the delayed message is
                    // ignored.
                    if (!activity.send) {
                        return;
                    }
                    activity.hideLoading();
                    ToastManager.showToast(R.string.bluetooth_connect_success);
                    break;
            }
        }

    }
}
