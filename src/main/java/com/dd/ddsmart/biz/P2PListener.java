/*
 * Handles callbacks from the P2P camera library and turns the ones it handles into app actions.
 * Connection reject, accept and ready events, plus playback position, are reposted as EventBus
 * messages. An alarm saves a captured image, then plays a sound and shows a toast. Play size and
 * viewer count update the shared decoder and JwConstants state. Callbacks with empty bodies ignore
 * their events.
 */
package com.dd.ddsmart.biz;

import android.os.Build;
import android.util.Log;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.SoundManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.constant.JwConstants;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.JwCamera;
import com.p2p.core.P2PInterface.IP2P;
import com.p2p.core.pano.Decoder;

import org.greenrobot.eventbus.EventBus;

public class P2PListener implements IP2P {


    @Override
    public void vReject(String s, int reason_code, int i1, int i2) {
        // Both extended codes are logged in hex. Subscribers learn of the rejection through the
        // posted event, and the numeric reason stays in JwConstants.Reject_Reson for later reads.
        String str = "deviceId:" + s + "-reason_code:" + reason_code + "exCode1:" + Integer.toHexString(i1) + "exCode2:" + Integer.toHexString(i2);
        Log.e("fragmenttest", str);
        EventBus.getDefault().post(new EventMessage("com.yoosee.P2P_REJECT"));
        JwConstants.Reject_Reson = reason_code;
    }

    @Override
    public void vAccept(int i, int i1) {
        String str = "type:" + i + "-state:" + i1;
        Log.e("fragmenttest", str);
        EventBus.getDefault().post(new EventMessage("com.yoosee.P2P_ACCEPT"));
    }

    @Override
    public void vConnectReady() {
        Log.e("fragmenttest", "vConnectReady");
        EventBus.getDefault().post(new EventMessage("com.yoosee.P2P_READY"));
    }

    @Override
    public void vRecvAudioVideoData(byte[] bytes, int i, int i1, long l, byte[] bytes1, int i2, long l1) {

    }

    @Override
    public void vAllarming(String s, int i, boolean b, int i1, int i2, boolean b1) {

    }

    @Override
    public void vAllarmingWitghTime(final String srcId, int who, int type, int year, int month, int day,
                                    final String imagePath, String alarmCaptureImagePath,
                                    String alarmVideoPath, String alarmVideoSeq, int alarmTime) {
        // The alarm work moves to the current activity's UI thread, which is where the permission
        // request and the toast are issued.
        ActivityManager.getCurrentActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The saved image name is the capture path with "01.jpg" appended; for example,
                // "/alarm/shot" becomes "/alarm/shot01.jpg".
                final String name = alarmCaptureImagePath + "01.jpg";
                final JwCamera jwCamera = CameraManager.getCamera(srcId);
                    // An alarm from a camera id that CameraManager does not know is dropped before
                    // any permission prompt appears.
                    if (jwCamera == null) {
                        return;
                    }
                // API 23 and above need runtime storage permissions. The callback saves without
                // checking grantResults, so the save is attempted even when the request is denied.
                if (Build.VERSION.SDK_INT >= 23) {
                    String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"};
                    ActivityManager.getCurrentActivity().requestPermissions(new OnPermissionsListener() {
                        @Override
                        public void onPermissions(String[] permissions, int[] grantResults) {
                            saveImage(srcId, name, imagePath, jwCamera.getName());
                        }
                    }, permissions);
                } else {
                    saveImage(srcId, name, imagePath, jwCamera.getName());
                }
            }
        });
    }

    /**
     * Only after CameraManager reports that it fetched the alarm image does this store the name
     * against the camera id. It then plays the alert sound and formats the camera name into the
     * camera_alert toast.
     */
    private void saveImage(String srcId, String name, String imagePath, String cameraName) {
        if (CameraManager.getAlarmImage(srcId, imagePath, name)) {
            SPManager.setCameraImage(name, srcId);
            SoundManager.playAlert();
            ToastManager.showToast(String.format(App.getApp().getString(R.string.camera_alert), cameraName));
        }
    }

    @Override
    public void vRetNewSystemMessage(int i, int i1) {

    }

    @Override
    public void vRetPostFromeNative(int i, int i1, int i2, int i3, String s) {

    }

    @Override
    public void vRetPlayBackPos(int length, int currentPos) {
        // Forwards the playback position as a "play_back" event carrying "length" and "currentPos"
        // entries.
        EventMessage message = new EventMessage("play_back");
        message.set("length", length);
        message.set("currentPos", currentPos);
        EventBus.getDefault().post(message);
    }

    @Override
    public void vRetPlayBackStatus(int i) {

    }

    @Override
    public void vGXNotifyFlag(int i) {

    }

    @Override
    public void vChangeVideoMask(int i) {

    }

    @Override
    public void vRetUserData(byte b, byte b1, int[] ints) {

    }

    @Override
    public void vRetPlaySize(int width, int height) {
        // Hands the stream's frame size to the shared decoder singleton so decoding uses the new
        // dimensions.
        Decoder.getInstance().setWidthHeight(width, height);
    }

    @Override
    public void vRetRTSPNotify(int i, String s) {

    }

    @Override
    public void vRetPlayNumber(int number, int[] bytes) {
        // Stores the viewer count in shared static state; the array argument is not read.
        JwConstants.Monitor_Counter = number;
    }

    @Override
    public void vCalling(boolean b, String s, int i) {

    }
}
