/*
 * Lists the recordings stored on the current managed camera and opens playback for the one the
 * user taps. onCreate builds the list and, if the managed camera is an HxCamera, sends a
 * playback-list request covering getStartHourTime() up to now. Replies come in through
 * receiveIOCtrlData, which wraps each one in a Message for MyHandler. MyHandler parses the reply
 * into HI_P2P_FILE_INFO entries, appends them to file_list (the list the adapter shows) and
 * refreshes the view. The IO listener is registered only between onResume and onPause, so this
 * screen hears replies only while it is in the foreground.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.RecordListAdapter;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.service.CameraOverlayService;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 录像列表
 */
public class CameraManageRecordListActivity extends BaseActivity implements ICameraIOSessionCallback {
    /**
     * playbackRecording stores the chosen recording's start and end times, in milliseconds, in the
     * Intent extras under these keys.
     */
    public static final String VIDEO_PLAYBACK_START_TIME = "VIDEO START TIME";//录像开始时间
    public static final String VIDEO_PLAYBACK_END_TIME = "VIDEO END TIME";//录像结束时间
    private RecyclerView record_list;
    /**
     * The adapter is built over file_list itself, so MyHandler changes that list in place and then
     * calls notifyDataSetChanged instead of handing the adapter new data.
     */
    private RecordListAdapter adapter;
    //事件消息队列
    private MyHandler handler;
    //录像列表数据
    private List<VelreViaDefines.HI_P2P_FILE_INFO> file_list = Collections.synchronizedList(new ArrayList<VelreViaDefines.HI_P2P_FILE_INFO>());
    //摄像机信息
    private HxCamera hxCamera;
    //开始和结束时间
    private long startTime, endTime;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_record_list);
        initView();
        initListener();
        // The no-argument Handler binds to the thread that creates it, which here is the main
        // thread, so list and adapter changes made in MyHandler run there.
        handler = new MyHandler(this);
        Object object = CameraManager.getCurrentManageCamera();
        // With no managed camera, or one that is not an HxCamera, hxCamera stays null, no search
        // is sent and the list stays empty.
        if (object == null) {
            return;
        }
        if (object instanceof HxCamera) {
            hxCamera = (HxCamera) object;
            searchVideo();
        }
    }

    public void initView() {
        record_list = findViewById(R.id.record_list);
        adapter = new RecordListAdapter(this, file_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        record_list.setLayoutManager(linearLayoutManager);
        record_list.setAdapter(adapter);
    }

    public void initListener() {
        // The adapter position indexes file_list directly in playbackRecording.
        adapter.setOnItemClickListener(position -> playbackRecording(position));
    }

    @Override
    public void receiveIOCtrlData(HiCamera arg0, int arg1, byte[] arg2, int arg3) {
        // Only replies from the managed camera are forwarded. The command id goes in arg1, the
        // status in arg2 and the payload in the Bundle under "data", which is the layout
        // MyHandler's second case reads.
        if (arg0 != null && arg0 == hxCamera) {
            //根据不同的消息处理不同的信息返回
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", arg2);
            Message msg = handler.obtainMessage();
            // MyHandler matches this message code for IO-control replies.
            msg.what = -1879048189;
            msg.obj = arg0;
            msg.arg1 = arg1;
            msg.arg2 = arg3;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    /**
     * Session state changes are not forwarded from this screen.
     */
    @Override
    public void receiveSessionState(HiCamera arg0, int arg1) {

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hxCamera != null) {
            // This is paired with onPause, so the camera holds this activity as a listener only
            // while it is resumed.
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
     * 搜索视屏
     */
    private void searchVideo() {
        // The loading indicator stays up until MyHandler gets a reply with status -1 or 0. The
        // search window runs from getStartHourTime() to the current time in milliseconds.
        showLoading();
        startTime = getStartHourTime();
        endTime = System.currentTimeMillis();
        if (hxCamera != null) {
            // The first command the camera reports support for is used, checked in this fixed
            // order, and 8193 is used when none of the three is supported. Only 16729 passes 0 as
            // the last request argument. MyHandler parses entries only for 16729 and 8193; a
            // successful reply to another command ends loading but adds no entries.
            if (hxCamera.getCommandFunction(16729)) {
                hxCamera.sendIOCtrl(16729, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, startTime, endTime, (byte) 0, 0));
            } else if (hxCamera.getCommandFunction(16701)) {
                hxCamera.sendIOCtrl(16701, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, startTime, endTime, (byte) 0, 1));
            } else if (hxCamera.getCommandFunction(16685)) {
                hxCamera.sendIOCtrl(16685, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, startTime, endTime, (byte) 0, 1));
            } else {
                hxCamera.sendIOCtrl(8193, VelreViaDefines.HI_P2P_S_PB_LIST_REQ.parseContent(0, startTime, endTime, (byte) 0, 1));
            }
        }
    }

    /**
     * 播放录像
     */
    private void playbackRecording(int position) {
        if (hxCamera == null) {
            return;
        }
        // The extras carry the camera uid, the raw start-time bytes under "st", and the start and
        // end times in milliseconds.
        VelreViaDefines.HI_P2P_FILE_INFO fileInfo = file_list.get(position);
        Bundle bundle = new Bundle();
        bundle.putString("uid", hxCamera.getUid());
        //起始时间
        bundle.putByteArray("st", fileInfo.sStartTime.parseContent());
        long startTime = fileInfo.sStartTime.getTimeInMillis2();
        long endTime = fileInfo.sEndTime.getTimeInMillis2();
        bundle.putLong(VIDEO_PLAYBACK_START_TIME, startTime);
        bundle.putLong(VIDEO_PLAYBACK_END_TIME, endTime);
        // Each toString() is split on spaces. Index 0 is used as the date and index 1 as the time.
        // For example, a start of "D T1" and an end of "D T2" give the title "D   T1-T2".
        String[] endTimeSplit = fileInfo.sEndTime.toString().split(" ");
        String[] startTimeSplit = fileInfo.sStartTime.toString().split(" ");
        bundle.putString("title", startTimeSplit[0] + "   " + startTimeSplit[1] + "-" + endTimeSplit[1]); // 时间
        Intent intent = new Intent();
        intent.putExtras(bundle);
        // For wall-mounted cameras the method returns here, and the Intent built above is never
        // started.
        if (hxCamera.isWallMounted) {
            return;
        }
        // HxPlaybackActivity is set as the target only for cameras that are not fisheye.
        if (!hxCamera.isFishEye()) {
            intent.setClass(this, HxPlaybackActivity.class);
        }
        if (Utils.isServiceRunning(this, CameraOverlayService.class)) {//服务在运行
            // When the overlay service is running, a FINISH_CAMERA EventMessage is posted on the
            // default EventBus before playback starts.
            EventBus.getDefault().post(new EventMessage("FINISH_CAMERA"));
        }
        startActivity(intent);
    }

    /**
     * 获得开始时间
     */
    public long getStartHourTime() {
        // The calendar starts from now, and its year, month, day, hour and minute are then
        // overwritten with fixed values (MONTH is zero-based). Seconds and milliseconds are kept
        // from the current time, so two calls can return values that differ by up to a minute.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, 2019);
        c.set(Calendar.MONTH, 0);
        c.set(Calendar.DATE, 1);
        c.set(Calendar.HOUR_OF_DAY, 1);
        c.set(Calendar.MINUTE, 0);
        return c.getTimeInMillis();
    }

    /**
     * Handler 类
     */
    private static class MyHandler extends Handler {
        /**
         * The weak reference keeps queued messages from holding the activity alive.
         */
        WeakReference<CameraManageRecordListActivity> weakReference;

        private MyHandler(CameraManageRecordListActivity activity) {
            this.weakReference = new WeakReference<CameraManageRecordListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageRecordListActivity activity = weakReference.get();
            // what tells the message kinds apart. For IO replies, arg2 holds the status and arg1
            // the command id.
            switch (msg.what) {
                case -1879048191:
                    // For this message kind, an arg1 of 0 ends loading and shows the
                    // connection-error toast; other values are ignored.
                    if (msg.arg1 == 0) {
                        activity.hideLoading();
                        ToastManager.showToast(R.string.bluetooth_connect_err);
                    }
                    break;
                case -1879048189:
                    // Status -1 ends loading with the error toast and status 0 is parsed. Any
                    // other status leaves the loading indicator showing.
                    switch (msg.arg2) {
                        case -1:
                            //设备连接失败
                            activity.hideLoading();
                            ToastManager.showToast(R.string.bluetooth_connect_err);
                            break;
                        case 0:
                            activity.hideLoading();
                            byte[] buffer = msg.getData().getByteArray("data");
                            switch (msg.arg1) {
                                case 16729:
                                case 8193:
                                    // The reply is read as a 12-byte header whose byte at index 9
                                    // is the entry count, followed by entries starting at offset
                                    // 12 + sizeof()*i, each copied as 24 bytes. A buffer shorter
                                    // than 12 bytes adds nothing but still reaches the reverse and
                                    // refresh below.
                                    if (buffer.length >= 12) {
                                        // buffer[9] is a signed byte, so a count above 127 reads
                                        // as negative and the loop does not run.
                                        int num = buffer[9];
                                        byte[] buf = null;
                                        VelreViaDefines.HI_P2P_FILE_INFO info;
                                        if (num > 0) {
                                            for (int i = 0; i < num; ++i) {
                                                buf = new byte[24];
                                                // Each entry is checked against the buffer length
                                                // before it is copied, and an entry that does not
                                                // fit is skipped. For example, if sizeof() were 24,
                                                // entry i = 2 would need at least 12 + 48 + 24 = 84
                                                // bytes.
                                                if (buffer.length >= 12 + (VelreViaDefines.HI_P2P_FILE_INFO.sizeof() * i + buf.length)) {
                                                    System.arraycopy(buffer, VelreViaDefines.HI_P2P_FILE_INFO.sizeof() * i + 12, buf, 0, buf.length);
                                                    //根据数组进行录像列表信息初始化
                                                    info = new VelreViaDefines.HI_P2P_FILE_INFO(buf);
                                                    long stE = info.sEndTime.getTimeInMillis() - info.sStartTime.getTimeInMillis();
                                                    // An entry is dropped when end minus start is zero
                                                    // or less, or more than 1,000,000 ms. A 600 s
                                                    // recording (600,000 ms) is kept; a 1,200 s one is
                                                    // not.
                                                    if (stE > 1000 * 1000 || stE <= 0) {
                                                    } else {
                                                        activity.file_list.add(info);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // The whole list is reversed, including entries from earlier
                                    // replies. With a single reply, the last entry received is
                                    // shown first.
                                    Collections.reverse(activity.file_list);
                                    activity.adapter.notifyDataSetChanged();
                                    break;
                            }
                            break;
                    }
                    break;
            }
        }
    }


}
