/*
 * Shows an HxCamera's name, model, network type, firmware version and IP settings by sending IO
 * control requests and parsing the replies. onCreate sends the requests, picking a set by the
 * camera's state and supported commands. The camera delivers replies to receiveIOCtrlData, which
 * packs them into a Message for MyHandler. MyHandler runs on the thread that created it and parses
 * each reply type into the text views. The session listener is registered in onResume and removed
 * in onPause, so replies only arrive while the screen is in the foreground.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.model.HxCamera;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import java.lang.ref.WeakReference;

public class CameraInfoActivity extends BaseActivity implements ICameraIOSessionCallback {
    private TextView camera_info_name, camera_info_type, camera_info_net, camera_info_version, camera_info_ip, camera_info_mask, camera_info_dns;
    private HxCamera hxCamera;
    /**
     * Set by the 16663 reply branch and also read by the 28945 branch.
     */
    private VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT deviceInfo;
    /**
     * Made in onCreate without an explicit Looper, so it binds to the main thread's looper and its
     * work can touch views.
     */
    private MyHandler handler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_info);
        initView();
        // Made before the camera checks, so it exists even when the screen returns early.
        handler = new MyHandler(this);
        Object camera = CameraManager.getCurrentManageCamera();
        if (camera == null) {
            return;
        }
        // Only HxCamera is handled; with any other type the fields stay empty and no requests are
        // sent.
        if (camera instanceof HxCamera) {
            hxCamera = (HxCamera) camera;
            // The request whose reply MyHandler parses as network parameters is only sent when the
            // connect state equals 4.
            if (hxCamera.getConnectState() == 4) {
                hxCamera.sendIOCtrl(16641, new byte[0]);
            }
            // If the camera reports command 16663, one request brings the extended device info;
            // otherwise two requests are answered by the 28945 and 28948 branches.
            if (hxCamera.getCommandFunction(16663)) {
                hxCamera.sendIOCtrl(16663, new byte[0]);
            }else{
                hxCamera.sendIOCtrl(28945, new byte[0]);
                hxCamera.sendIOCtrl(28948, new byte[0]);
            }
        }
    }

    public void initView() {
        camera_info_name = (TextView) findViewById(R.id.camera_info_name);
        camera_info_type = (TextView) findViewById(R.id.camera_info_type);
        camera_info_net = (TextView) findViewById(R.id.camera_info_net);
        camera_info_version = (TextView) findViewById(R.id.camera_info_version);
        camera_info_ip = (TextView) findViewById(R.id.camera_info_ip);
        camera_info_mask = (TextView) findViewById(R.id.camera_info_mask);
        camera_info_dns = (TextView) findViewById(R.id.camera_info_dns);
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int error) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int size) {
        // The reference comparison drops callbacks coming from any other camera.
        if (camera != null && camera == hxCamera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", data);
            Message msg = handler.obtainMessage();
            // The same constant is checked in handleMessage to recognise these messages.
            msg.what = -1879048189;
            msg.obj = camera;
            // arg1 carries the reply type that handleMessage switches on, and arg2 carries the
            // size.
            msg.arg1 = type;
            msg.arg2 = size;
            msg.setData(bundle);
            // Moves the parsing and view updates from the callback thread to the handler's thread.
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hxCamera != null) {
            // Paired with the unregister call in onPause; replies that arrive before this runs are
            // not delivered to this activity.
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

    /**
     * Static, with only a weak reference, so queued messages do not keep the activity reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<CameraInfoActivity> weakReference;

        private MyHandler(CameraInfoActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraInfoActivity activity = weakReference.get();
            if (msg.what == -1879048189) {
                // Messages are only parsed when the size passed by the callback is 0; other sizes
                // are ignored.
                if (msg.arg2 == 0) {
                    Bundle bundle = msg.getData();
                    byte[] data = bundle.getByteArray("data");
                    switch (msg.arg1) {
                        case 16641:
                            VelreViaDefines.HI_P2P_S_NET_PARAM net_param = new VelreViaDefines.HI_P2P_S_NET_PARAM(data);
                            // Packet.getString turns each byte field of the reply into text.
                            String ip = Packet.getString(net_param.strIPAddr);
                            String mask = Packet.getString(net_param.strNetMask);
                            String dns = Packet.getString(net_param.strFDNSIP);
                            activity.camera_info_ip.setText(ip);
                            activity.camera_info_mask.setText(mask);
                            activity.camera_info_dns.setText(dns);
                            break;
                        case 16663:
                            activity.deviceInfo = new VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                            activity.camera_info_name.setText(activity.hxCamera.getName());
                            // A u32NetType of 0 shows the wired label; any other value shows the
                            // Wi-Fi label.
                            activity.camera_info_net.setText(activity.deviceInfo.u32NetType == 0 ? activity.getString(R.string.camera_manage_info_wired) : activity.getString(R.string.camera_manage_info_wifi));
                            activity.camera_info_type.setText(Packet.getString(activity.deviceInfo.aszSystemModel));
                            activity.camera_info_version.setText(Packet.getString(activity.deviceInfo.aszSystemSoftVersion));
                            break;
                        case 28945:
                            activity.deviceInfo = new VelreViaDefines.HI_P2P_GET_DEV_INFO_EXT(data);
                            activity.camera_info_name.setText(activity.hxCamera.getName());
                            activity.camera_info_net.setText(activity.deviceInfo.u32NetType == 0 ? activity.getString(R.string.camera_manage_info_wired) : activity.getString(R.string.camera_manage_info_wifi));
                            activity.camera_info_version.setText(Packet.getString(activity.deviceInfo.aszSystemSoftVersion));
                            break;
                        case 28948:
                            VelreViaDefines.HI_P2P_S_VENDOR vendor = new VelreViaDefines.HI_P2P_S_VENDOR(data);
                            // The product bytes are turned into a String and trimmed before being
                            // shown as the model.
                            activity.camera_info_type.setText(new String(vendor.strProduct).trim());
                            break;

                        default:
                            break;
                    }

                }

            }

        }
    }


}
