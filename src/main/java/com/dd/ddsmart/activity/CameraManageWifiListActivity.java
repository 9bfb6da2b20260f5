/*
 * Lists the Wi‑Fi networks a managed camera reports and lets the user pick one to connect it to.
 * onCreate takes the camera from CameraManager and sends 16762 if the camera supports it, or 16643
 * if not. initData then asks for the network list with 16764 (SWifiAp_Ext records) or 16645
 * (SWifiAp records). Replies arrive in receiveIOCtrlData, which is registered only between
 * onResume and onPause, and go on as messages to MyHandler. MyHandler parses the bytes and swaps
 * the records into the list the adapter shows. Tapping a row opens CameraManageConnWifi with that
 * network's name, Mode and EncType.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.CameraManageWifiAdapter;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.HxCamera;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.tools.Packet;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

//连接wifi
public class CameraManageWifiListActivity extends BaseActivity implements ICameraIOSessionCallback {

    private RecyclerView wifi_list_r;

    private MyHandler handler;

    private CameraManageWifiAdapter adapter;

    private HxCamera hxCamera;


    /**
     * Parsed SWifiAp records from the latest 16645 reply; cleared at the start of each such reply
     * before parsing.
     */
    private List<VelreViaDefines.SWifiAp> wifi_list = Collections.synchronizedList(new ArrayList<VelreViaDefines.SWifiAp>());
    /**
     * Records from 16764 replies. Nothing in this class clears it, so records from successive
     * replies are appended until a reply with flag 1 publishes the whole collection.
     */
    private List<VelreViaDefines.SWifiAp_Ext> wifi_list_ext = Collections.synchronizedList(new ArrayList<VelreViaDefines.SWifiAp_Ext>());
    /**
     * Name to exclude when parsing 16645 replies: a decoded SSID equal to this string is skipped.
     */
    private String ssid = " ";

    /**
     * Backing list shared with the adapter. The handler clears and refills this same instance and
     * then calls notifyDataSetChanged, so the adapter must keep the reference it was given in
     * initView.
     */
    private List<Object> list = new ArrayList<>();


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wifi_list);

        initView();

        //打开监视页面是当前选择的摄像头
        Object o = CameraManager.getCurrentManageCamera();
        // Without a current camera the screen stays open but empty: handler is never created and
        // no request is sent.
        if (o == null) {
            return;
        }
        // Created in onCreate on the main thread, so the no-argument Handler constructor binds it
        // to the main Looper and handleMessage runs where the views can be touched.
        handler = new MyHandler(this);

        if (o instanceof HxCamera) {
            hxCamera = (HxCamera) o;

            // getCommandFunction picks whichever command the camera advertises; initData makes the
            // same choice between 16764 and 16645.
            if (hxCamera.getCommandFunction(16762)) {
                hxCamera.sendIOCtrl(16762, new byte[0]);
            } else {
                hxCamera.sendIOCtrl(16643, null);
            }


        }

        initData();
        initListener();
    }

    public void initView() {
        wifi_list_r = findViewById(R.id.wifi_list);
        adapter = new CameraManageWifiAdapter(this, list);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        wifi_list_r.setLayoutManager(manager);


        wifi_list_r.setAdapter(adapter);
    }

    public void initData() {
        // MyHandler hides the loading indicator when a reply is parsed. For the 16764 request, a
        // 10‑second timer also hides it in case the reply never completes.
        showLoading();
        if (hxCamera.getCommandFunction(16764)) {
            hxCamera.sendIOCtrl(16764, new byte[0]);

            //10秒后，隐藏进度条
            new Handler().postDelayed(() -> {
                hideLoading();
            }, 10000);
        } else {
            hxCamera.sendIOCtrl(16645, new byte[0]);
        }
    }

    public void initListener() {
        // A row holds either record type, depending on which reply filled the list, so both are
        // checked. The SSID bytes become a String in the platform default charset.
        adapter.setOnItemObjectClickListener(o -> {
            if (o instanceof VelreViaDefines.SWifiAp) {
                VelreViaDefines.SWifiAp wifi = (VelreViaDefines.SWifiAp) o;

                CameraManageConnWifi.startIntent(this, new String(wifi.strSSID), wifi.Mode, wifi.EncType);
            }

            if (o instanceof VelreViaDefines.SWifiAp_Ext) {
                VelreViaDefines.SWifiAp_Ext wifi_ext = (VelreViaDefines.SWifiAp_Ext) o;

                CameraManageConnWifi.startIntent(this, new String(wifi_ext.strSSID), wifi_ext.Mode, wifi_ext.EncType);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (hxCamera != null) {
            // Registering here and unregistering in onPause means replies are only delivered while
            // this screen is in front.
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
    public void receiveSessionState(HiCamera hiCamera, int i) {

    }

    @Override
    public void receiveIOCtrlData(HiCamera hiCamera, int type, byte[] bytes, int result) {
        // Only replies from the camera this screen manages are handled; replies from any other
        // camera are ignored.
        if (hiCamera != null && hiCamera == this.hxCamera) {

            // The bytes go in the Bundle, the command type in arg1 and the result code in arg2, so
            // handleMessage can rebuild the reply on the main thread.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", bytes);

            Message msg = handler.obtainMessage();
            msg.what = 0x90000003;
            msg.obj = hiCamera;
            msg.arg1 = type;
            msg.arg2 = result;
            msg.setData(bundle);
            handler.sendMessage(msg);

        }
    }


    /**
     * Static, with a WeakReference, so queued messages don't keep a finished activity reachable.
     */
    private static class MyHandler extends Handler {
        WeakReference<CameraManageWifiListActivity> weakReference;

        public MyHandler(CameraManageWifiListActivity activity) {
            weakReference = new WeakReference<CameraManageWifiListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageWifiListActivity activity = weakReference.get();
            switch (msg.what) {
                case 0x90000003:
                    // Only result code 0 is processed; any other result leaves the list and the
                    // loading indicator as they were.
                    switch (msg.arg2) {
                        case 0:
                            byte[] data = msg.getData().getByteArray("data");
                            switch (msg.arg1) {
                                case 16645:
                                    // Layout: a little-endian int count at offset 0, then records
                                    // of getTotalSize() bytes starting at 4 + len*i. Each record
                                    // holds a 32-byte SSID followed by Mode, EncType, Channel and
                                    // SignalStrength bytes.
                                    if (data != null && data.length > 0) {
                                        int apNumber = Packet.byteArrayToInt_Little(data, 0);
                                        String tempVal = "";
                                        int len = VelreViaDefines.SWifiAp.getTotalSize();
                                        activity.wifi_list.clear();

                                        // At least 40 bytes guarantees the count plus one whole
                                        // 36-byte record. The loop then stops at the first record
                                        // whose 36 bytes would run past the end; for example, i =
                                        // 1 needs 4 + len + 36 bytes.
                                        if (apNumber > 0 && data.length >= 40) {
                                            for (int i = 0; i < apNumber && 4 + len * i + 36 <= data.length; i++) {
                                                byte[] bSSID = new byte[32];
                                                System.arraycopy(data, 4 + len * i, bSSID, 0, 32);
                                                byte Mode = data[4 + len * i + 32];
                                                byte EncType = data[4 + len * i + 33];
                                                byte Channel = data[4 + len * i + 34];
                                                byte SignalStrength = data[4 + len * i + 35];

                                                try {
                                                    tempVal = new String(bSSID, "UTF-8");
                                                } catch (UnsupportedEncodingException e) {
                                                    e.printStackTrace();
                                                }
                                                // trim() also strips the NUL bytes padding the
                                                // 32-byte SSID, because it removes every leading and
                                                // trailing char up to U+0020. The trimmed UTF-8
                                                // bytes must still fit in 32.
                                                if (!tempVal.equals(activity.ssid) && tempVal.trim().getBytes().length <= 32) {
                                                    VelreViaDefines.SWifiAp wifiAp = new VelreViaDefines.SWifiAp(tempVal.trim().getBytes(), Mode, EncType, Channel, SignalStrength);
                                                    activity.wifi_list.add(wifiAp);
                                                }
                                            }
                                        }
                                        // An empty parse keeps the rows already shown and only
                                        // shows a toast.
                                        if (activity.wifi_list.size() > 0) {
                                            activity.list.clear();
                                            activity.list.addAll(activity.wifi_list);
                                            activity.adapter.notifyDataSetChanged();
                                        } else {
                                            ToastManager.showToast(R.string.camera_manage_wifi_list_no);
                                        }
                                        activity.hideLoading();
                                    }
                                    break;


                                case 16764:

                                    // Records are 68 bytes each, starting after the first 8 bytes.
                                    // pos counts up from the first record: u32Num = 3 gives pos 8,
                                    // 76 and 144, which needs at least 212 bytes for all three.
                                    VelreViaDefines.HI_P2P_S_WIFI_LIST_EXT wifiList = new VelreViaDefines.HI_P2P_S_WIFI_LIST_EXT(data);

                                    int nWifiSize = wifiList.u32Num;

                                    int flag = wifiList.flag;
                                    while (nWifiSize > 0) {
                                        int pos = 8 + (wifiList.u32Num - nWifiSize) * 68;//有偏移
                                        // A record that would overrun the data ends parsing;
                                        // records already read are kept.
                                        if (pos < 8 || pos + 68 > data.length) {
                                            nWifiSize = 0;
                                            break;
                                        }
                                        VelreViaDefines.SWifiAp_Ext ext = new VelreViaDefines.SWifiAp_Ext(data, pos);

                                        activity.wifi_list_ext.add(ext);

                                        nWifiSize--;
                                    }

                                    // Flag 1 publishes everything accumulated so far; any other
                                    // flag keeps collecting.
                                    if (flag == 1) {
                                        if (activity.wifi_list_ext.size() > 0) {
                                            activity.list.clear();
                                            activity.list.addAll(activity.wifi_list_ext);
                                            activity.adapter.notifyDataSetChanged();
                                        } else {
                                            ToastManager.showToast(R.string.camera_manage_wifi_list_no);
                                        }
                                        activity.hideLoading();
                                    }
                                    // After the loop nWifiSize is zero for any non-negative count,
                                    // so the indicator is hidden on every such reply even when
                                    // flag isn't 1.
                                    if (nWifiSize == 0) {
                                        activity.hideLoading();
                                    }
                                    break;
                            }


                            break;
                    }
                    break;
            }
        }
    }
}
