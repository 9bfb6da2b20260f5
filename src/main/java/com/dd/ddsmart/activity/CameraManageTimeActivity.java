/*
 * Shows the managed camera's current time and lets the user set a new one with an embedded picker.
 * For an HxCamera, onCreate sends a time query. Replies reach MyHandler through receiveIOCtrlData,
 * and successful ones go to handlerSuccess, which parses the reply and shows the time. Choosing a
 * time sends a set command followed by a fresh query, so the text reflects the device. For a
 * JwCamera, requests go through P2PHandler and results come back as broadcasts handled by
 * broadcastReceiver.
 */
package com.dd.ddsmart.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.HiDataValue;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.HxCamera;
import com.dd.ddsmart.model.JwCamera;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.velrevia.callback.ICameraIOSessionCallback;
import com.velrevia.content.VelreViaDefines;
import com.velrevia.control.HiCamera;
import com.p2p.core.P2PHandler;
import com.p2p.core.utils.DelayThread;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 摄像机-时间管理
 */
public class CameraManageTimeActivity extends BaseActivity implements ICameraIOSessionCallback {
    private HorizontalTitleLayout title_layout;
    private ConstraintLayout picker_view;
    private TextView camera_manage_time;//当前时间
    /**
     * The picker is shown at once from initData. It reports a selection only when the title bar's
     * confirm button calls returnData.
     */
    private TimePickerView pvTime;
    //消息
    private MyHandler handler;
    //当前摄像机对象
    private HxCamera hxCamera;
    /**
     * At most one of hxCamera and jwCamera is set, depending on the managed camera's type in
     * onCreate. The picker callback uses whichever one is non-null.
     */
    private JwCamera jwCamera;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_manage_time);
        initView();
        initData();
        // The handler exists before the first query is sent, so receiveIOCtrlData always has
        // somewhere to post replies.
        handler = new MyHandler(this);
        Object object = CameraManager.getCurrentManageCamera();
        if (object == null) {
            // Returning here skips registerBroadcast, which is why onDestroy tolerates an
            // unregistered receiver.
            return;
        }
        if (object instanceof HxCamera) {
            hxCamera = (HxCamera) object;
            // The empty payload asks for the device time. The reply, with command 28935, is parsed
            // in handlerSuccess.
            hxCamera.sendIOCtrl(28935, new byte[0]);
        } else if (object instanceof JwCamera) {
            jwCamera = (JwCamera) object;
            // The password goes through EntryPassword before each P2PHandler call, and the results
            // arrive as broadcasts.
            P2PHandler.getInstance().getDeviceTime(String.valueOf(jwCamera.getCameraId()), P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()));
            P2PHandler.getInstance().getNpcSettings(String.valueOf(jwCamera.getCameraId()), P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()));
        }
        registerBroadcast();
    }

    public void initView() {
        title_layout = findViewById(R.id.title_layout);
        picker_view = findViewById(R.id.picker_view);
        camera_manage_time = findViewById(R.id.camera_manage_time);
    }

    public void initData() {
        // The title bar's right text becomes the confirm label. Its click handler is attached in
        // the picker's custom-layout callback below.
        title_layout.setRightBackText(R.string.confirm);
        initTimePicker();
        pvTime.show();
    }

    /**
     * 初始化日期选择器的控件
     */
    private void initTimePicker() {
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // The picker is limited to fixed start and end bounds. Calendar months are zero-based, so
        // 0 and 11 are the first and last months.
        startDate.set(2009, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2039, 11, 31);
        //时间选择器
        pvTime = new TimePickerBuilder(this, (date, v) -> {
            // This runs after returnData. The loading indicator shown here is hidden by
            // handlerSuccess or by the set-time broadcasts.
            showLoading();
            if (hxCamera != null) {
                syncDeviceTime(date);
            } else if (jwCamera != null) {
                startEditTime(jwCamera, date);
            }
        }).setLayoutRes(R.layout.picker_view, v -> {
            // Tapping confirm in the title bar makes the picker deliver the selected date to the
            // callback above.
            title_layout.setRightOnclick(view -> {
                pvTime.returnData();
            });
        }).setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .setDividerColor(Color.parseColor("#FFE2E3E7"))
                .setContentTextSize(16)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setDecorView(picker_view)
                .setOutSideColor(0x0)
                .setOutSideCancelable(false)
                .setLineSpacingMultiplier(4.0f).build();
        //屏蔽返回键
        pvTime.setKeyBackCancelable(false);
    }

    /**
     * 格式化时间
     */
    private String getTime(Date date) {
        // The text shows year through minute with Chinese unit labels; seconds are not shown.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分");
        return format.format(date);
    }

    @Override
    public void receiveSessionState(HiCamera arg0, int arg1) {
        // The session state goes in arg1 and arg2 stays 0. MyHandler acts only on the IO-reply
        // code, so these messages are ignored.
        if (arg0 != null && arg0 == hxCamera) {
            Message msg = Message.obtain();
            msg.what = -1879048191;
            msg.obj = arg0;
            msg.arg1 = arg1;
            handler.sendMessage(msg);
        }
    }


    @Override
    public void receiveIOCtrlData(HiCamera arg0, int arg1, byte[] arg2, int arg3) {
        // Same layout as the record list screen: command id in arg1, status in arg2, payload under
        // "data".
        if (arg0 != null && arg0 == hxCamera) {
            Bundle bundle = new Bundle();
            bundle.putByteArray("data", arg2);
            Message msg = handler.obtainMessage();
            msg.what = -1879048189;
            msg.obj = arg0;
            msg.arg1 = arg1;
            msg.arg2 = arg3;
            msg.setData(bundle);
            handler.sendMessage(msg);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // This is paired with onPause, so IO replies are delivered only while the screen is
        // resumed.
        if (hxCamera != null) {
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
     * Handler 类
     */
    private static class MyHandler extends Handler {
        WeakReference<CameraManageTimeActivity> weakReference;

        private MyHandler(CameraManageTimeActivity activity) {
            this.weakReference = new WeakReference<CameraManageTimeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            CameraManageTimeActivity activity = weakReference.get();
            if (msg.arg2 == 0||msg.what == -1879048189) {
                // Only messages with the IO-reply code and status 0 reach handlerSuccess; a failed
                // reply while loading is shown ends it with a failure toast.
                if(msg.what == -1879048189&& msg.arg2 == 0){
                    activity.handlerSuccess(msg);
                } else if (msg.what == -1879048189 && activity.isShowing()) {
                    ToastManager.showToast(R.string.operate_fail);
                    activity.hideLoading();
                }
            }
        }
    }

    /**
     * 事件处理
     */
    private void handlerSuccess(Message msg) {
        byte[] buffer = msg.getData().getByteArray("data");
        // Only the query reply, 28935, is handled; the reply to the set command 28936 is ignored.
        // Success is shown when the follow-up query's reply arrives.
        switch (msg.arg1) {
            case 28935:
                VelreViaDefines.HI_P2P_S_TIME_PARAM time = new VelreViaDefines.HI_P2P_S_TIME_PARAM(buffer);
                // The fields are joined without zero padding as year-month-day hour:minute:second
                // and then parsed with HiDataValue.sdf. If parsing fails, date keeps its initial
                // value, the current time, and that is what is shown.
                StringBuffer st = new StringBuffer().append(time.u32Year + "-" + time.u32Month + "-" + time.u32Day + " " + time.u32Hour + ":" + time.u32Minute + ":" + time.u32Second);
                Date date = new Date();
                try {
                    date = HiDataValue.sdf.parse(st.toString());
                } catch (ParseException e) {
                }
                camera_manage_time.setText(getTime(date));
                // The toast and hideLoading run only when isShowing() is true; otherwise the text
                // updates without them.
                if(isShowing()){
                    ToastManager.showToast(R.string.set_successful);
                    hideLoading();
                }
                break;
        }
    }

    /**
     * 同步设备时间
     */
    private void syncDeviceTime(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, so one is added: a selection in March gives 2 and sends 3.
        // Seconds come from the picker's Date, because the picker hides its seconds column.
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);
        byte[] byteTime = VelreViaDefines.HI_P2P_S_TIME_PARAM.parseContent(year, month, day, hour, minute, second);
        hxCamera.sendIOCtrl(28936, byteTime);
        // Queuing a query right after the set command means the 28935 reply refreshes the text and
        // ends loading.
        hxCamera.sendIOCtrl(28935, new byte[0]);
    }

    /**
     * 修改时间
     */
    String modify_time;

    /**
     * The chosen time is formatted as yyyy-MM-dd HH:mm and sent from a DelayThread. The string is
     * kept in modify_time so the set-time result broadcast can show it; it is written on that
     * thread and read in onReceive.
     */
    private void startEditTime(JwCamera jwCamera, Date date) {
        new DelayThread(0, new DelayThread.OnRunListener() {
            @Override
            public void run() {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                modify_time = format1.format(date);
                P2PHandler.getInstance().setDeviceTime(String.valueOf(jwCamera.getCameraId()), P2PHandler.getInstance().EntryPassword(jwCamera.getPassword()), modify_time);
            }
        }).start();
    }


    /*************************************************************监听*******************************************************/

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A time-query result sets the text directly. The two set-time actions hide loading.
            // For the set result, 0 shows modify_time with a success toast, and any other value,
            // including the -1 default, clears the text.
            String action = intent.getAction();
            if (action.equals("com.RYD.jishismart.RET_GET_TIME")) {//返回时间
                String time = intent.getStringExtra("time");
                camera_manage_time.setText(time);
            } else if (action.equals("com.RYD.jishismart.ACK_RET_GET_TIME")) {

            } else if (action.equals("com.RYD.jishismart.ACK_RET_SET_TIME")) {
                hideLoading();
                int result = intent.getIntExtra("result", -1);
            } else if (action.equals("com.RYD.jishismart.RET_SET_TIME")) {
                hideLoading();
                int result = intent.getIntExtra("result", -1);
                if (result == 0) {
                    camera_manage_time.setText(modify_time);
                    ToastManager.showToast(R.string.edit_success);
                } else {
                    camera_manage_time.setText("");
                }
            }
        }
    };

    public void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.RYD.jishismart.RET_GET_TIME");
        intentFilter.addAction("com.RYD.jishismart.RET_SET_TIME");
        intentFilter.addAction("com.RYD.jishismart.ACK_RET_GET_TIME");
        intentFilter.addAction("com.RYD.jishismart.ACK_RET_SET_TIME");
        // The filter also lists update and image actions that onReceive has no branch for, so
        // those broadcasts arrive and are ignored.
        intentFilter.addAction("com.RYD.jishismart.ACK_RET_CHECK_DEVICE_UPDATE");
        intentFilter.addAction("com.RYD.jishismart.RET_CHECK_DEVICE_UPDATE");
        intentFilter.addAction("com.RYD.jishismart.ACK_RET_DO_DEVICE_UPDATE");
        intentFilter.addAction("com.RYD.jishismart.RET_DO_DEVICE_UPDATE");
        intentFilter.addAction("com.RYD.jishismart.ACK_RET_CANCEL_DEVICE_UPDATE");
        intentFilter.addAction("com.RYD.jishismart.RET_CANCEL_DEVICE_UPDATE");
        intentFilter.addAction("com.RYD.jishismart.SET_IMAGE_REVERSE");
        registerReceiver(broadcastReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed only here, not in onPause, so time broadcasts are still handled
        // while the screen is paused.
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (IllegalArgumentException e) {
            //没有摄像机时未注册广播
        }
    }
}
