/*
 * Sends Wi-Fi credentials from the intent to a camera with the VelreVia smart-connect call and a
 * sound-wave signal, and shows a countdown while they run. A Timer ticks once a second off the
 * main thread and posts messages to MHandler, which updates the countdown or, when time runs out,
 * stops both senders and shows a failure dialog. The "complete" button and onDestroy both stop the
 * senders and cancel the timer; the button then opens the camera search list. The screen registers
 * with ActivityManager so the failure dialog can close this whole group of setup screens together.
 */
package com.dd.ddsmart.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.dd.ddsmart.widget.MAlertDialog;
import com.velrevia.tools.HiSinVoiceData;
import com.velrevia.tools.HiSmartWifiSet;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class AddHxCameraWaveActivity extends BaseActivity {

    private TextView camera_time_limit;//界面上的倒计时
    private TextView camera_add_complete;//添加声波完成按钮

    private String wifiSsid;//wifi名称
    private String wifiPwd;//wifi密码

    /**
     * Created in initData on the main thread, so its messages are handled there and the timer task
     * can change views through it.
     */
    private MHandler mHandler;

    /**
     * Set true when sending starts and cleared by the timer task when the countdown ends, after
     * which later ticks do nothing.
     */
    private boolean isNeedSendWave;//是否需要发送声波

    /**
     * Countdown in seconds; the timer task lowers it by one per tick while it is above 1.
     */
    private int lim_time = 120;
    private Timer timer = new Timer();
    /**
     * Set only when the countdown runs out, so it stays null if the user taps "complete" first.
     */
    private MAlertDialog.Builder build;//声波连接失败时候的弹框
    private Dialog failDialog;

    private HiSinVoiceData sv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addCameraWaveActivity(this);
        setContentView(R.layout.activity_hx_add_camera_wave_three);
        getIntentData();
        initView();
        initData();
        initListener();
    }

    public void initView() {
        camera_time_limit = findViewById(R.id.camera_time_limit);
        camera_add_complete = findViewById(R.id.camera_add_complete);
    }

    public void initData() {
        sv = new HiSinVoiceData(this);

        isNeedSendWave = true;
        // Created before the timer is scheduled because the timer task posts every tick to
        // mHandler.
        mHandler = new MHandler(this);
        // First tick after one second, then one per second; starting at 120, ticks 1 to 119 bring
        // the display down to 1s and tick 120 ends sending, about two minutes in all.
        timer.schedule(task, 1000, 1000);

        // Both methods are started with the same SSID and password: the smart-connect call here
        // and the sound wave just below.
        HiSmartWifiSet.HiStartSmartConnection(wifiSsid, wifiPwd, (byte) 4);
        sv.setValue(wifiSsid, wifiPwd);
        sv.startSinVoice();
    }

    public void initListener() {
        // Stops both senders, closes any failure dialog and halts the countdown before moving to
        // the camera search list.
        camera_add_complete.setOnClickListener(view -> {
                    HiSmartWifiSet.HiStopSmartConnection();
                    sv.stopSinVoice();
                    if (null != failDialog) {
                        failDialog.dismiss();
                    }
                    if (null != task) {
                        task.cancel();
                    }
                    if (null != timer) {
                        timer.cancel();
                    }
                    AddHxCameraWifiListActivity.startIntent(this);
                    finish();
                }
        );
    }

    public static void startIntent(Context context, String ssid, String pwd) {
        Intent intent = new Intent(context, AddHxCameraWaveActivity.class);
        intent.putExtra("wifissid", ssid);
        intent.putExtra("wifipwd", pwd);
        context.startActivity(intent);
    }

    public void getIntentData() {
        wifiSsid = getIntent().getStringExtra("wifissid");
        wifiPwd = getIntent().getStringExtra("wifipwd");
    }

    TimerTask task = new TimerTask() {
        @Override
        public void run() {//在计时线程运行，通过Handler更新UI
            if (isNeedSendWave) {
                // When lim_time is 1 or less, the else branch clears isNeedSendWave, so this
                // message is posted only once.
                if (lim_time > 1) {
                    lim_time -= 1;
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                } else {
                    //倒计时结束之后，声波发送结束
                    isNeedSendWave = false;
                    Message msg2 = new Message();
                    msg2.what = 2;
                    mHandler.sendMessage(msg2);
                }
            }
        }
    };


    /**
     * Holds the activity through a WeakReference, so a pending message does not keep a closed
     * screen alive.
     */
    static class MHandler extends Handler {
        WeakReference<AddHxCameraWaveActivity> weakReference;

        public MHandler(AddHxCameraWaveActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final AddHxCameraWaveActivity activity = weakReference.get();
            switch (msg.what) {
                case 1:
                    // Shows the remaining seconds, e.g. "87s".
                    activity.camera_time_limit.setText(activity.lim_time + "s");
                    break;
                case 2:
                    // Stops both senders before showing the failure dialog, since nothing more
                    // will be sent.
                    HiSmartWifiSet.HiStopSmartConnection();
                    activity.sv.stopSinVoice();
                    activity.build = new MAlertDialog.Builder(activity);
                    activity.build.setTitle(R.string.camera_add_conn_fail);
                    activity.build.setMessage(R.string.camera_add_connect_failed_reason);
                    // "Try again" closes only this screen, leaving the earlier setup step open.
                    activity.build.setPositiveButton(R.string.camera_add_try_again, (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    });
                    activity.build.setNegativeButton(activity.getResources().getString(R.string.camera_add_connect_net), (dialog, which) -> {
                        dialog.dismiss();
                                // The other button closes all three registered sound-wave setup
                                // screens through ActivityManager.
                                ActivityManager.finishCameraWaveActivity(AddCameraWaveOneActivity.class,
                                        AddCameraWaveTwoActivity.class,
                                        AddHxCameraWaveActivity.class
                                );
                    });
                    // Shows the dialog only if the activity is not already finishing.
                    if (!activity.isFinishing()) {
                        activity.failDialog = activity.build.create();
                        activity.failDialog.show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onDestroy() {
        if (null != failDialog) {
            failDialog.dismiss();
        }
        if (null != task) {
            task.cancel();
        }
        if (null != timer) {
            timer.cancel();
        }
        HiSmartWifiSet.HiStopSmartConnection();
        sv.stopSinVoice();
        super.onDestroy();
    }

}
