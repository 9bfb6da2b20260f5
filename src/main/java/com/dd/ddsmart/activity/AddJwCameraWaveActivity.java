/*
 * Sends the Wi-Fi name and password to a nearby camera as a repeating sound wave while a
 * 120-second countdown runs. On the first UDP reply it reads the device id, sets a random password
 * on the device through P2PHandler, and waits for SET_CAMERA_PASSWORD_COMPLETE before opening
 * AddCameraNetActivity. A Timer thread ticks every second and posts messages to MHandler, which
 * updates the countdown label or, at the end, shows a failure dialog. isNeedSendWave is shared by
 * the timer task, the send callback and the reply handler. Once it is false, resending stops and
 * the countdown freezes.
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
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.MAlertDialog;
import com.hdl.udpsenderlib.UDPResult;
import com.landalia.soundwave.ResultCallback;
import com.landalia.soundwave.SoundWaveManager;
import com.landalia.soundwave.SoundWaveSender;
import com.landalia.soundwave.bean.NearbyDevice;
import com.p2p.core.P2PHandler;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AddJwCameraWaveActivity extends BaseActivity {

    /**
     * Countdown in seconds, changed only by the timer task. Example: it starts at 120, the first
     * tick shows "119s", the 119th tick shows "1s", and the 120th tick (about 120 s in) goes to
     * the timeout branch instead.
     */
    private int lim_time = 120;
    private Timer timer = new Timer();
    /**
     * Set true in initData. Cleared on timeout or on the first device reply; after that the wave
     * is not resent and the timer task does nothing.
     */
    private volatile boolean isNeedSendWave;
    private volatile boolean isStopped;
    private Dialog failDialog;

    private synchronized boolean stopWaveOnce() {
        if (!isNeedSendWave) {
            return false;
        }
        isNeedSendWave = false;
        return true;
    }

    private String wifiSsid;
    private String wifiPwd;
    private TextView camera_time_limit;
    private MHandler mHandler;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers with ActivityManager so the dialog's negative button can close this screen
        // together with the other wave screens.
        ActivityManager.addCameraWaveActivity(this);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_jw_add_camera_wave);
        // Must run before sendWave, which reads wifiSsid and wifiPwd.
        getIntentData();
        initView();
        // Runs before sendWave and creates mHandler before the timer task that posts to it is
        // scheduled.
        initData();
        sendWave();
    }

    public void initView() {
        camera_time_limit = (TextView) findViewById(R.id.camera_time_limit);
    }

    public void initData() {
        isNeedSendWave = true;
        mHandler = new MHandler(this);
        // First tick after 1 s, then one per second on the Timer's background thread; label
        // changes go through mHandler to reach the main thread.
        timer.schedule(task, 1000L, 1000L);
    }

    public static void startIntent(Context context, String wifiSsid, String wifiPwd) {
        Intent intent = new Intent(context, AddJwCameraWaveActivity.class);
        intent.putExtra("wifissid", wifiSsid);
        intent.putExtra("wifipwd", wifiPwd);
        context.startActivity(intent);
    }

    public void getIntentData() {
        wifiSsid = getIntent().getStringExtra("wifissid");
        wifiPwd = getIntent().getStringExtra("wifipwd");
    }

    @Override
    public void onDestroy() {
        if (failDialog != null) {
            failDialog.dismiss();
        }
        // Cancelling the task and the timer stops further countdown messages from reaching
        // mHandler once the activity is gone.
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }
        isNeedSendWave = false;
        SoundWaveSender.getInstance().stopSend();
        SoundWaveManager.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onStop() {
        // Stops the broadcast when the screen is no longer visible.
        isStopped = true;
        SoundWaveSender.getInstance().with(this).stopSend();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        isStopped = false;
        if (isNeedSendWave) {
            sendWave();
        }
    }

    MAlertDialog.Builder build;

    TimerTask task = new TimerTask() {
        @Override
        public void run() {
            if (isNeedSendWave) {
                // Decrements while above 1; at 1 it clears the flag and sends the timeout message
                // (what 2) only once, because the outer check then fails.
                if (lim_time > 1) {
                    lim_time--;
                    Message message = new Message();
                    message.what = 1;
                    mHandler.sendMessage(message);
                } else {
                    if (!stopWaveOnce()) {
                        return;
                    }
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }
        }
    };

    public void sendWave() {
        // Each send ends with onStopSend, which starts another send while the flag is still true,
        // so the wave loops until a reply or the timeout.
        SoundWaveSender.getInstance().with(this).setWifiSet(wifiSsid, wifiPwd).send(new ResultCallback() {
            @Override
            public void onStopSend() {
                if (isNeedSendWave && !isStopped) {
                    sendWave();
                } else {
                    SoundWaveSender.getInstance().stopSend();
                }
            }

            @Override
            public void onError(Throwable e) {
                SoundWaveSender.getInstance().stopSend();
                super.onError(e);
            }

            @Override
            public void onNext(UDPResult udpResult) {
                if (!stopWaveOnce()) {
                    return;
                }
                // Builds the device info from the reply payload and attaches the sender IP taken
                // from the UDP result.
                NearbyDevice deviceInfoByByteArray = NearbyDevice.getDeviceInfoByByteArray(udpResult.getResultData());
                deviceInfoByByteArray.setIp(udpResult.getIp());
                // The flag is cleared before stopSend so that the following onStopSend does not
                // restart the wave.
                isNeedSendWave = false;
                SoundWaveSender.getInstance().stopSend();
                ToastManager.showToast(R.string.camera_connect_succeed);
                startAddCamera(deviceInfoByByteArray.getDeviceId());
            }
        });
    }


    /**
     * Static, with only a weak reference to the activity, so queued messages do not keep the
     * activity itself reachable.
     */
    static class MHandler extends Handler {

        WeakReference<AddJwCameraWaveActivity> weakReference;

        public MHandler(AddJwCameraWaveActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            AddJwCameraWaveActivity activity = weakReference.get();
            switch (msg.what) {
                case 1:
                    activity.camera_time_limit.setText(activity.lim_time + "s");
                    break;
                case 2:
                    activity.build = new MAlertDialog.Builder(activity);
                    activity.build.setTitle(R.string.camera_add_conn_fail);
                    activity.build.setMessage(R.string.camera_add_connect_failed_reason);
                    // "Try again" finishes only this screen. The negative button closes all three
                    // wave screens.
                    activity.build.setPositiveButton(R.string.camera_add_try_again, (dialog, which) -> {
                        dialog.dismiss();
                        activity.finish();
                    });
                    activity.build.setNegativeButton(activity.getResources().getString(R.string.camera_add_connect_net), (dialog, which) -> {
                        dialog.dismiss();
                        ActivityManager.finishCameraWaveActivity(AddCameraWaveOneActivity.class, AddCameraWaveTwoActivity.class, AddJwCameraWaveActivity.class);
                    });
                    // Skips showing the dialog if the activity is already finishing.
                    if (!activity.isFinishing()) {
                        activity.failDialog = activity.build.create();
                        activity.failDialog.show();
                    }
                    break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMassage) {
        String msg = eventMassage.getAction();
        switch (msg) {
            case "SET_CAMERA_PASSWORD_COMPLETE":
                // 0 means the password change succeeded and leads to the network step; any other
                // value shows a connection error toast.
                int result = (Integer) eventMassage.get("result", 0);
                if (result == 0) {
                    hideLoading();
                    // Uses the device id and the new password stored by startAddCamera, and passes
                    // 1 as the third argument.
                    AddCameraNetActivity.startIntent(this, "" + cameraId, 1, newPass);
                } else {
                    //modify failed.
                    hideLoading();
                    ToastManager.showToast(R.string.camera_conn_err);
                }
                break;
        }
    }


    /**
     * Written by startAddCamera and read later when the completion event arrives.
     */
    private int cameraId;
    private String newPass;

    public void startAddCamera(int cameraId) {
        this.cameraId = cameraId;
        // Generates a fresh password and sends it to the device, passing "123" as the current
        // password.
        newPass = CameraManager.getRandomPassword();
        editPassToHardware("" + cameraId, "123", newPass);
    }

    /**
     * Encodes both passwords with EntryPassword, keeps the loading view up for 6000 ms, and then
     * calls setDevicePassword. Any exception is only printed, so no error toast appears in that
     * case.
     */
    private void editPassToHardware(String UID, String password, String newPsw) {
        showLoading();
        String old = P2PHandler.getInstance().EntryPassword(password);
        String newpass = P2PHandler.getInstance().EntryPassword(newPsw);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
                try {
                    P2PHandler.getInstance().setDevicePassword(UID, old, newpass, newPsw, newPsw);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 1000 * 6);
    }
}
