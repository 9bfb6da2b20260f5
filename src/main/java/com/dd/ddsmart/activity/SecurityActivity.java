/*
 * Shows the arming (motion-detection) state of every HxCamera in every room, alongside the gateway
 * security devices, and lets the user arm or disarm cameras one at a time or all at once. On
 * start, and again whenever a camera logs in, four parameter queries go to that camera, one per
 * detection area. Each reply arrives on an SDK callback, is re-posted to MyHandler, and is stored
 * in an HxSecurity entry keyed by camera uid. The first reply per uid also refreshes the camera
 * value, its push binding and the percentage label. Changing a camera writes the area parameters
 * back and then queries all four areas again.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.SecurityAdapter;
import com.dd.ddsmart.biz.HiDataValue;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.HxSecurity;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.model.SecurityDevice;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.velrevia.push.HiPushSDK;
import com.tencent.android.tpush.XGPushConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the click listener for the bottom buttons and as the IO session callback registered on
 * every HxCamera, so camera replies and state changes come back through receiveIOCtrlData and
 * receiveSessionState.
 */
public class SecurityActivity extends BaseActivity implements View.OnClickListener, ICameraIOSessionCallback {
    /**
     * Created with the activity, before any camera listener is registered, and shared by
     * receiveIOCtrlData, which posts camera replies to it, and by the clear-all-uids steps before
     * any arming change.
     */
    private MyHandler handler = new MyHandler(this);

    private HorizontalTitleLayout titleLayout;
    private RecyclerView rvSecurity;

    private TextView tvSecurity; //开启百分比
    private TextView tvOpenSecurity; //开启所有布防，一键开启
    private TextView tvCloseSecurity; //关闭所有布防，一键关闭

    private TextView tvContacts; //联动设防

    /**
     * One HxSecurity per camera uid, holding the up-to-four area parameters last received from
     * that camera; filled only by MyHandler and read by changeSecurity.
     */
    private List<HxSecurity> list = new ArrayList<>();
    /**
     * Every object found in the rooms' camera lists, HxCamera or not, handed to the adapter as its
     * camera rows.
     */
    private List<Object> cameras = new ArrayList<>();

    /**
     * Static with a weak reference so that posted messages do not keep a finished activity alive;
     * all parsing of camera replies happens here, on the thread that owns the handler.
     */
    public static class MyHandler extends Handler {
        /**
         * A uid is added once its first reply after the last clear has been applied to the camera
         * and UI. Clearing the list makes the next replies refresh everything again.
         */
        List<String> uids = new ArrayList<>(); //更改设置的该Camera对象
        WeakReference<SecurityActivity> weakReferenceActivity;

        MyHandler(SecurityActivity activity) {
            this.weakReferenceActivity = new WeakReference<>(activity);
        }

        public List<String> getUids() {
            return uids;
        }

        @Override
        public void handleMessage(Message msg) {
            // The activity may already be collected when a late reply is handled; such messages
            // are dropped.
            SecurityActivity activity = weakReferenceActivity.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case -1879048189: //IO控制数据
                    // arg2 carries the status passed to receiveIOCtrlData; only 0 is treated as a
                    // successful reply with usable data.
                    if (msg.arg2 == 0) {
                        byte[] data = msg.getData().getByteArray("data");

                        switch (msg.arg1) {
                            case 20737: //获取布防参数
                                HxCamera camera = (HxCamera) msg.obj;  //该监控的布防与撤防
                                //第一次数据时 完全初始化数据布防or撤防数据list
                                HxSecurity hxSecurity = null;
                                // Finds this camera's existing entry by uid; the loop does not
                                // stop early, so if several entries matched, the last one wins.
                                for (HxSecurity tmp : activity.list) {
                                    if (tmp.getCameraModel().getUid().equals(camera.getUid())) {
                                        hxSecurity = tmp;
                                    }
                                }

                                // A new entry is not added to the list yet; that happens below
                                // only on the first reply for this uid.
                                if (hxSecurity == null) {
                                    hxSecurity = new HxSecurity();
                                }

                                hxSecurity.setCameraModel(camera);
                                // The reply is decoded into one area's parameters, and u32Area
                                // picks which of the four slots it fills. A reply for area 3 goes
                                // to setMd_param3, and any value outside 1 to 4 is parsed but not
                                // stored.
                                VelreViaDefines.HI_P2P_S_MD_PARAM param = new VelreViaDefines.HI_P2P_S_MD_PARAM(data);

                                //Area 设置
                                if (param.struArea.u32Area == 1) {
                                    hxSecurity.setMd_param(param);
                                } else if (param.struArea.u32Area == 2) {
                                    hxSecurity.setMd_param2(param);
                                } else if (param.struArea.u32Area == 3) {
                                    hxSecurity.setMd_param3(param);
                                } else if (param.struArea.u32Area == 4) {
                                    hxSecurity.setMd_param4(param);
                                }

                                // Gates the full refresh to the first reply per uid. If the four
                                // area replies for camera A arrive after the uids list was
                                // cleared, only the first one runs this block; the next three only
                                // update their stored slot.
                                if (uids.size() == 0 || !uids.contains(camera.getUid())) { //初始化该Camera布防与撤防数据
                                    boolean isContain = false;
                                    for (HxSecurity tmp : activity.list) {
                                        if (tmp.getCameraModel().getUid().equals(camera.getUid())) {
                                            isContain = true;
                                        }
                                    }

                                    // Adds the entry only if no entry with this uid exists yet,
                                    // keeping one entry per camera.
                                    if (!isContain) {
                                        activity.list.add(hxSecurity);
                                    }

                                    //刷新所有的ui
                                    List<Room> rooms = RoomManager.getRooms();
                                    // Walks every room camera, not just the replying one, and
                                    // pushes state to each that has an entry and is not yet in
                                    // uids.
                                    for (Room r : rooms) {
                                        List<Object> cameraList = r.getCameras();
                                        for (Object o : cameraList) {
                                            if (o instanceof HxCamera) {
                                                HxCamera tempCamera = (HxCamera) o;
                                                for (HxSecurity temphx : activity.list) {
                                                    if (temphx.getCameraModel().getUid().equals(tempCamera.getUid())) {
                                                        // Only the area 1 parameters decide the camera's
                                                        // on/off value: enabled sets value 1 and binds push,
                                                        // anything else sets 0 and unbinds.
                                                        if (temphx.getMd_param().struArea.u32Enable == 1) {
                                                            if (!uids.contains(tempCamera.getUid())) {
                                                                tempCamera.setValue(1);
                                                                activity.changeNotification(tempCamera, true);
                                                            }
                                                        } else {
                                                            if (!uids.contains(tempCamera.getUid())) {
                                                                tempCamera.setValue(0);
                                                                activity.changeNotification(tempCamera, false);
                                                            }
                                                        }
                                                        // The percentage is recomputed once for each camera
                                                        // that has an entry, so the label ends up matching
                                                        // the last value set.
                                                        activity.notifyOpenPercentChange();
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Marking the uid here stops the other area replies for this
                                    // camera from repeating the refresh and the push binding.
                                    uids.add(camera.getUid());
                                    activity.securityAdapter.notifyDataSetChanged();
                                }
                                break;
                        }
                    } else {
                        // A failed reply raises a toast only for the set command (20738); failures
                        // of the query command are ignored.
                        if (msg.arg1 == 20738) {
                            ToastManager.showToast(R.string.tips_alarm_setting_failed);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_security);
        // initData must run before initUI because it fills the cameras list that the adapter is
        // built from.
        initData();
        initUI();
        setRegisterEventBus(true);
    }

    private void initUI() {
        rvSecurity = findViewById(R.id.rvSecurity);
        titleLayout = findViewById(R.id.titleLayout);
        // The right-hand action in the title bar opens AlarmPicActivity.
        titleLayout.setRightOnclick(v -> startActivity(AlarmPicActivity.class));

        rvSecurity.setLayoutManager(new LinearLayoutManager(this));
        // Gateway security devices and the collected camera objects are shown together by the
        // subclass below, which routes per-camera switches to changeSecurity.
        securityAdapter = new MyAdapter(this, GatewayManager.getSecurityDevices(), cameras);
        rvSecurity.setAdapter(securityAdapter);

        tvSecurity = findViewById(R.id.tvSecurity);

        tvOpenSecurity = findViewById(R.id.btnOpenSecurity);
        tvOpenSecurity.setOnClickListener(this);

        tvContacts = findViewById(R.id.tvContacts);
        tvContacts.setOnClickListener(this);

        tvCloseSecurity = findViewById(R.id.btnCloseSecurity);
        tvCloseSecurity.setOnClickListener(this);

        // Shows the starting percentage before any camera reply has arrived.
        notifyOpenPercentChange();
    }

    /**
     * Collects the room cameras and starts fetching their arming data. Connected cameras are
     * queried now. Disconnected ones are told to connect, and their queries are sent once
     * receiveSessionState reports a login.
     */
    public void initData() {
        List<Room> rooms = RoomManager.getRooms();

        for (Room r : rooms) {
            List<Object> cameraList = r.getCameras();
            for (Object o : cameraList) {
                if (o instanceof HxCamera) {
                    HxCamera camera = (HxCamera) o;
                    // Online 1 or 0 reflects the connection as seen at this moment;
                    // receiveSessionState updates it later.
                    if (camera.isConnect()) {
                        camera.setOnline(1);

                        //第一次进来，向相应的摄像机发送队列，获取查询四个数据
                        VelreViaDefines.HI_P2P_S_MD_AREA area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                1, 0, 0, 0, 0, 0, 0
                        );
                        VelreViaDefines.HI_P2P_S_MD_PARAM param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                0, area
                        );
                        // The four queries differ only in the area index, the first argument of
                        // HI_P2P_S_MD_AREA (1 to 4); each reply comes back through
                        // receiveIOCtrlData.
                        camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                        //2
                        area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                2, 0, 0, 0, 0, 0, 0
                        );
                        param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                0, area
                        );
                        camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                        //3
                        area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                3, 0, 0, 0, 0, 0, 0
                        );
                        param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                0, area
                        );
                        camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                        //4
                        area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                4, 0, 0, 0, 0, 0, 0
                        );
                        param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                0, area
                        );
                        camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据
                    } else {
                        camera.setOnline(0);
                        // No query is sent here; the login callback (state 4) sends them.
                        camera.connect();
                    }
                    // The listener is registered for connected and disconnected cameras alike, so
                    // later session changes for either are reported here.
                    camera.registerIOSessionListener(this); //注册回调监听
                }
                // Added whether or not the object is an HxCamera.
                cameras.add(o);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOpenSecurity:
                // Clearing uids first lets the replies caused by the bulk change refresh every
                // camera again in MyHandler.
                handler.getUids().clear();
                operateSecurity(1);
                break;

            case R.id.btnCloseSecurity:
                handler.getUids().clear();
                operateSecurity(0);
                break;

            case R.id.tvContacts:
                Intent intent = new Intent(this, ContactsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * Value 1 means open all and 0 close all; the adapter carries out the change, and this
     * activity only forwards the request.
     */
    private void operateSecurity(int status) { //开启或关闭所有的布防
        if (securityAdapter == null) {
            return;
        }
        securityAdapter.operateSecurity(status);
    }

    private void notifyOpenPercentChange() {
        if (securityAdapter == null) {
            return;
        }
        // The adapter computes the share of armed items as an integer, and the label shows it with
        // a percent sign, so 75 becomes "75%".
        int p = securityAdapter.getOpenPercent();
        tvSecurity.setText(p + "%");
    }

    private MyAdapter securityAdapter;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getAction()) {
            // A device status change redraws the list and recomputes the percentage.
            case "DEVICE_STATUS_CHANGE":
                if (securityAdapter == null) {
                    return;
                }
                securityAdapter.notifyDataSetChanged();
                notifyOpenPercentChange();
                break;

            case "MUTE_CHANGE":
                if (securityAdapter == null) {
                    return;
                }
                // The mac defaults to an empty string when the event carries none, and the adapter
                // decides which row it affects.
                String mac = msg.getString("mac", "");
                securityAdapter.muteChange(mac);
                break;
            // Closes the dialog that the adapter holds open.
            case "DEVICE_PAY_SUCCESS":
                securityAdapter.disDialog();
                break;

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters this activity from every room camera so that no callbacks reach it after
        // destruction; the cameras themselves stay connected.
        List<Room> rooms = RoomManager.getRooms();

        for (Room r : rooms) {
            List<Object> cameraList = r.getCameras();
            for (Object o : cameraList) {
                if (o instanceof HxCamera) {
                    HxCamera camera = (HxCamera) o;
                    camera.unregisterIOSessionListener(); //注销回调监听
                }
            }
        }
    }

    @Override
    public void receiveSessionState(HiCamera hiCamera, int state) {
        // Callbacks for cameras that are no longer in any room are ignored.
        Object tempObject = RoomManager.findCameraById(hiCamera.getUid());
        if (tempObject == null) {
            return;
        }

        // On login the camera is marked online and queried for all four areas again, which fills
        // or refreshes its HxSecurity entry through MyHandler.
        if (state == 4) { //已登录
            List<Room> rooms = RoomManager.getRooms();
            for (Room r : rooms) {
                List<Object> cameraList = r.getCameras();
                for (Object o : cameraList) {
                    if (o instanceof HxCamera) {
                        HxCamera temp = (HxCamera) o;

                        if (hiCamera.getUid().equals(temp.getUid())) {
                            temp.setOnline(1);
                            //向相应的摄像机发送队列，获取查询四个数据
                            VelreViaDefines.HI_P2P_S_MD_AREA area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    1, 0, 0, 0, 0, 0, 0
                            );
                            VelreViaDefines.HI_P2P_S_MD_PARAM param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            temp.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                            //2
                            area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    2, 0, 0, 0, 0, 0, 0
                            );
                            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            temp.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                            //3
                            area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    3, 0, 0, 0, 0, 0, 0
                            );
                            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            temp.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                            //4
                            area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    4, 0, 0, 0, 0, 0, 0
                            );
                            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            temp.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据
                        }
                    }
                }
            }
            // The callback's thread is not the UI thread, so the adapter refresh is posted with
            // runOnUiThread, as RecyclerView requires.
            runOnUiThread(() -> securityAdapter.notifyDataSetChanged());

        } else if (state == 0) { //已断开
            // On disconnect the camera is only marked offline, and its stored arming data is kept.
            List<Room> rooms = RoomManager.getRooms();
            for (Room r : rooms) {
                List<Object> cameraList = r.getCameras();
                for (Object o : cameraList) {
                    if (o instanceof HxCamera) {
                        HxCamera temp = (HxCamera) o;

                        if (hiCamera.getUid().equals(temp.getUid())) {
                            temp.setOnline(0);
                        }
                    }
                }
            }
            runOnUiThread(() -> securityAdapter.notifyDataSetChanged());
        }
    }


    //解析ui布防与撤防
    class MyAdapter extends SecurityAdapter {
        /**
         * Passes the security devices and camera objects straight to SecurityAdapter.
         */
        MyAdapter(Context context, List<SecurityDevice> list, List<Object> cameraList) {
            super(context, list, cameraList);
        }

        /**
         * Called by the adapter when one camera row is switched; status 1 means arm. Clearing uids
         * makes the confirmation's follow-up replies refresh the UI.
         */
        @Override
        public void operateCamera(HxCamera camera, int status) { //根据Uid来设置布防与撤防的开启与关闭
            handler.getUids().clear();
            changeSecurity(camera, status == 1);
        }
    }


    /**
     * Asks for confirmation before arming or disarming one camera; cancelling changes nothing.
     * Confirming updates the push binding, writes area 1 (and area 2 to 4 when disarming), and
     * then queries all four areas so that MyHandler applies the camera's real state.
     */
    public void changeSecurity(HxCamera camera, boolean isSetOpen) {
        String text;
        if (isSetOpen) {
            text = getString(R.string.camera_security_dialog_open_tip);
        } else {
            text = getString(R.string.camera_security_dialog_close_tip);
        }
        MAlertDialog dialog = new MAlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(text)
                .setPositiveButton(R.string.btn_i_know, (v, tag) -> {
                    v.dismiss();
                    // Push is switched at once, before the camera confirms the new arming state.
                    changeNotification(camera, isSetOpen);
                    for (HxSecurity security : list) {
                        // Only cameras with an entry are written, so a camera whose replies never
                        // arrived gets no set command and no re-query.
                        if (security.getCameraModel().getUid().equals(camera.getUid())) {
                            //一键开启布防 1  一键撤防 0
                            security.getMd_param().struArea.u32Enable = isSetOpen ? 1 : 0;
                            // Each confirmed change also sets area 1 sensitivity to 50,
                            // overwriting the value read from the camera.
                            security.getMd_param().struArea.u32Sensi = 50;
                            //设置布防
                            camera.sendIOCtrl(20738, security.getMd_param().parseContent());

                            // Areas 2 to 4 are touched only when disarming, and only for slots
                            // that have already been received; arming enables area 1 alone.
                            if (!isSetOpen && security.getMd_param2() != null) {
                                security.getMd_param2().struArea.u32Enable = 0;
                                //撤防的时候统一撤防区域 2-4
                                camera.sendIOCtrl(20738, security.getMd_param2().parseContent());
                            }

                            if (!isSetOpen && security.getMd_param3() != null) {
                                security.getMd_param3().struArea.u32Enable = 0;
                                //撤防的时候统一撤防区域 2-4
                                camera.sendIOCtrl(20738, security.getMd_param3().parseContent());
                            }

                            if (!isSetOpen && security.getMd_param4() != null) {
                                security.getMd_param4().struArea.u32Enable = 0;
                                camera.sendIOCtrl(20738, security.getMd_param4().parseContent());
                            }

                            //重新拿取布防的相关设置
                            VelreViaDefines.HI_P2P_S_MD_AREA area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    1, 0, 0, 0, 0, 0, 0
                            );
                            // Re-reading all four areas after the writes lets MyHandler apply the
                            // camera's actual settings, since uids was cleared before this dialog.
                            VelreViaDefines.HI_P2P_S_MD_PARAM param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                            //2
                            area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    2, 0, 0, 0, 0, 0, 0
                            );
                            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                            //3
                            area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    3, 0, 0, 0, 0, 0, 0
                            );
                            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据

                            //4
                            area = new VelreViaDefines.HI_P2P_S_MD_AREA(
                                    4, 0, 0, 0, 0, 0, 0
                            );
                            param = new VelreViaDefines.HI_P2P_S_MD_PARAM(
                                    0, area
                            );
                            camera.sendIOCtrl(20737, param.parseContent()); //获取布防相关数据
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // The dialog is anchored at the bottom with wrap-content width.
        dialog.setGravity(Gravity.BOTTOM);
        dialog.setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
    }

    /**
     * 该摄像机开启或关闭推送
     */
    public void changeNotification(HxCamera changeCamera, boolean isOpen) {
        // The push token is fetched from XGPushConfig only when the cached one is missing or
        // empty, and it is kept in HiDataValue for later calls.
        if (HiDataValue.XGToken == null || HiDataValue.XGToken.isEmpty()) {
            HiDataValue.XGToken = XGPushConfig.getToken(this);
        }

        // Picks one of three push server addresses: handSubXYZ true selects the third, otherwise
        // handSubWTU selects the second, otherwise the first (default) is used.
        String PushServerIP = "203.0.113.1";
        if (!changeCamera.handSubXYZ()) {
            if (changeCamera.handSubWTU()) {
                PushServerIP = "203.0.113.2";
            } else {
                PushServerIP = "203.0.113.1";
            }
        } else {
            PushServerIP = "203.0.113.3";
        }

        HiPushSDK bindSDK;

        // Disabling push for a camera on a non-default server uses the "puley" tag with that
        // server; every other case uses "plis".
        if (!isOpen && PushServerIP != null && !PushServerIP.equals("203.0.113.1")) {
            bindSDK = new HiPushSDK(HiDataValue.XGToken, changeCamera.getUid(), "puley", changeCamera.pushResult, PushServerIP);
        } else {
            // With function 16735 present, the server follows the same rule as above. Without it,
            // handSubXYZ is not consulted and only handSubWTU chooses between the second and first
            // server.
            if (changeCamera.getCommandFunction(16735) && !changeCamera.handSubXYZ()) {
                if (changeCamera.handSubWTU()) {
                    bindSDK = new HiPushSDK(HiDataValue.XGToken, changeCamera.getUid(), "plis", changeCamera.pushResult, "203.0.113.2");
                } else {
                    bindSDK = new HiPushSDK(HiDataValue.XGToken, changeCamera.getUid(), "plis", changeCamera.pushResult, "203.0.113.1");
                }
            } else if (changeCamera.getCommandFunction(16735) && changeCamera.handSubXYZ()) {
                bindSDK = new HiPushSDK(HiDataValue.XGToken, changeCamera.getUid(), "plis", changeCamera.pushResult, "203.0.113.3");
            } else {
                if (changeCamera.handSubWTU()) {
                    bindSDK = new HiPushSDK(HiDataValue.XGToken, changeCamera.getUid(), "plis", changeCamera.pushResult, "203.0.113.2");
                } else {
                    bindSDK = new HiPushSDK(HiDataValue.XGToken, changeCamera.getUid(), "plis", changeCamera.pushResult, "203.0.113.1");
                }
            }
        }

        // Opening binds the camera's push with the token; closing unbinds it using the camera's
        // current push state.
        if (isOpen) {
            bindSDK.bind();
        } else {
            bindSDK.unbind(changeCamera.getPushState());
        }
    }

    @Override
    public void receiveIOCtrlData(HiCamera camera, int i, byte[] bytes, int i1) {
        // Runs on the camera callback's thread; replies from cameras not found in any room are
        // dropped.
        Object object = RoomManager.findCameraById(camera.getUid());
        if (object == null) {
            return;
        }

        if (object instanceof HxCamera) {
            // The reply is forwarded unchanged: obj is the camera, arg1 the command, arg2 the
            // status and "data" the payload, with "what" set to the code MyHandler switches on.
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", bytes);
            Message msg = handler.obtainMessage();
            msg.what = -1879048189;
            msg.obj = camera;
            msg.arg1 = i;
            msg.arg2 = i1;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }
}
