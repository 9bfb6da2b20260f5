/*
 * Runs a live video session with one doorbell device. On attach it marks chatting as active,
 * registers the SDK observers and asks the model to join the device's room. From then on the
 * chat-state observer drives the session: a successful channel join starts a 20-second wait for
 * the doorbell, the doorbell's join shows the video, and its leave ends the call. Control events
 * from the device confirm a camera switch, an unlock or dual-camera support, and an unlock starts
 * a lock countdown. Two java.util.Timer timers post messages to MyHandler, and detachView undoes
 * the attach.
 */
package com.lantatro.demo.function.presenter;

import android.os.Handler;
import android.os.Message;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatControlEvent;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.lantatro.demo.R;
import com.lantatro.demo.avchat.AVChatControllerCallback;
import com.lantatro.demo.avchat.AVChatProfile;
import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.function.contract.DoorbellMultiVideoContract;
import com.lantatro.demo.function.model.DoorbellMultiVideoModel;
import com.lantatro.demo.observer.PhoneCallStateObserver;
import com.lantatro.demo.observer.SimpleAVChatStateObserver;
import com.lantatro.demo.utils.FileUtil;
import com.lantatro.demo.utils.L;
import com.lantatro.demo.utils.T;
import com.lantatro.demo.utils.Utils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class DoorbellMutliVideoPresenter extends BasePresenter<DoorbellMultiVideoContract.View, DoorbellMultiVideoContract.Model> implements DoorbellMultiVideoContract.Presenter {
    /**
     * Message codes that MyHandler dispatches: HideTask sends MSG_HIDE, and each LockTask tick
     * sends MSG_CLOSE_LOCK.
     */
    private static final int MSG_HIDE = 1;
    private static final int MSG_CLOSE_LOCK = 2;
    /**
     * Milliseconds to wait after our own channel join for the doorbell account to appear before
     * leaving; 20 * 1000 = 20000 ms.
     */
    private static final int CHECK_RECEIVED_CALL_TIMEOUT = 20 * 1000;
    /**
     * Created in attachView with the no-argument Handler constructor, so timer ticks from
     * background threads reach the view on that thread's Looper.
     */
    private MyHandler mHandler;
    /**
     * Carries only the doorbell-join timeout; detachView drops it with
     * removeCallbacksAndMessages(null).
     */
    private Handler mMainHandler;
    private Timer mHideTimer;
    private TimerTask mHideTask;
    private Timer mLockTimer;
    private LockTask mLockTask;
    /**
     * Command bytes compared against AVChatControlEvent.getControlCommand() in handleCallControl.
     */
    private static final byte IS_DUAL_CAMERA = 65;
    private static final byte SWITCH_CAMERA = 66;
    private static final byte UNLOCK = 67;

    /**
     * Lock-timer ticks since the last start. cancelLockTimer resets it to 0, and reaching 6
     * restores the lock state.
     */
    private int mLockTime;

    /**
     * Set only after startAVRecording reports success; finishVideoCall reads it to stop recording
     * before leaving.
     */
    private boolean mIsRecording = false;
    /**
     * Set when the doorbell account joins and cleared when it leaves; the join-timeout runnable
     * closes the video if it is still false.
     */
    private boolean mDoorbellJoined = false;

    @Override
    public DoorbellMultiVideoContract.Model attacheModel() {
        return new DoorbellMultiVideoModel();
    }

    @Override
    public void attachView(DoorbellMultiVideoContract.View view) {
        super.attachView(view);
        // Observers are registered before joinRoom so the channel-join and user-join callbacks
        // that follow are received.
        AVChatProfile.getInstance().setAVChatting(true);
        registerObserves(true);
        mView.startLoadAnim();
        // Both handlers must exist before joining, because onJoinedChannel posts the timeout
        // through mMainHandler.
        mHandler = new MyHandler(this);
        mMainHandler = new Handler();
        // These callbacks only log; the session actually advances through mAVChatStateObserver.
        mModel.joinRoom(mView.getDeviceID(), new AVChatControllerCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData avChatData) {
                L.e("----------加入房间成功");
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                L.e("----------加入房间失败"+ errorMsg + ":" + code);
            }
        });
    }

    /**
     * true registers and false unregisters each observer, so the same field instances are passed
     * both times.
     */
    private void registerObserves(boolean state) {
        AVChatManager.getInstance().observeAVChatState(mAVChatStateObserver, state);
        AVChatManager.getInstance().observeControlNotification(mCallControlObserver, state);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(mUserStatusObserver, state);
        PhoneCallStateObserver.getInstance().observeAutoHangUpForLocalPhone(mAutohangupforlocalphoneobserver, state);
    }

    /**
     * Armed from onJoinedChannel on success. When it runs without the doorbell having joined, it
     * leaves the room and closes the video. onUserJoined only sets the flag and does not remove
     * the post.
     */
    private void startTimerForCheckReceivedCall() {
        mMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!mDoorbellJoined && mModel != null) {
                    mModel.leaveRoom(mView.getDeviceID());
                    mView.endLoadAnim();
                    mView.finishVideo();
                }
            }
        }, CHECK_RECEIVED_CALL_TIMEOUT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void detachView() {
        // The pending join timeout is dropped first so it cannot call into the view after detach.
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        // Any exception from leaving is printed and teardown continues, so observers and timers
        // are still released.
        try{
            mModel.leaveRoom(mView.getDeviceID());
        }catch (Exception e){
            e.printStackTrace();
        }
        AVChatProfile.getInstance().setAVChatting(false);
        registerObserves(false);
        cancelLockTimer();
        cancelHideTimer();
        super.detachView();
    }

    /**
     * Holds the presenter weakly so queued messages do not keep it alive; messages arriving once
     * it is gone or its view is null are dropped.
     */
    private static class MyHandler extends Handler {

        private WeakReference<DoorbellMutliVideoPresenter> mWeakReference;

        MyHandler(DoorbellMutliVideoPresenter presenter) {
            mWeakReference = new WeakReference<>(presenter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            DoorbellMutliVideoPresenter presenter = mWeakReference.get();
            if (presenter == null || presenter.mView == null)
                return;
            switch (msg.what) {
                // Auto-hide acts only once: the first MSG_HIDE hides the controls and cancels the
                // repeating timer.
                case MSG_HIDE:
                    presenter.mView.hideFullView();
                    presenter.cancelHideTimer();
                    break;
                case MSG_CLOSE_LOCK:
                    // Ticks arrive about every second, starting right after startLockTimer. The
                    // sixth tick, about five seconds in, restores the lock UI and cancels the
                    // timer, which also sets the count back to 0.
                    presenter.mLockTime++;
                    if (presenter.mLockTime == 6) {
                        presenter.mView.initLockState();
                        presenter.cancelLockTimer();
                    }
                    break;

            }
        }

    }

    @Override
    public void startLockTimer() {
        mLockTimer = new Timer();
        mLockTask = new LockTask();
        // The first tick comes after 1 ms and then every 1000 ms. The task only posts
        // MSG_CLOSE_LOCK; the counting happens in MyHandler.
        mLockTimer.schedule(mLockTask, 1, 1000);
    }

    @Override
    public void cancelLockTimer() {
        // The null checks let this run when no timer exists, as in detachView; resetting mLockTime
        // makes the next countdown start from zero.
        if (mLockTimer != null) {
            mLockTimer.cancel();
            mLockTimer = null;
        }
        if (mLockTask != null) {
            mLockTask.cancel();
            mLockTask = null;
        }
        mLockTime = 0;
    }

    /**
     * Called from MyHandler after the first hide and from detachView; nulling both fields lets a
     * later startHideTimer begin fresh.
     */
    public void cancelHideTimer() {
        if (mHideTimer != null) {
            mHideTimer.cancel();
            mHideTimer = null;
        }
        if (mHideTask != null) {
            mHideTask.cancel();
            mHideTask = null;
        }
    }

    private class LockTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's background thread, so it only hands the tick to mHandler instead
            // of touching the view.
            Message msg = new Message();
            msg.what = MSG_CLOSE_LOCK;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void sendUnlockRequest() {
        mModel.unlock();
    }

    @Override
    public void getIsDualCamera() {
        mModel.getIsDualCamera();
    }

    @Override
    public void changeCamera() {
        mModel.switchRemoteCamera();
    }

    @Override
    public void finishVideoCall() {
        // An active recording is stopped before the room is left and the video finished.
        if (mIsRecording) {
            mModel.stopAVRecording(mView.getDeviceID());
        }
        mModel.leaveRoom(mView.getDeviceID());
        mView.finishVideo();
    }

    @Override
    public void startCutShort() {
        // The image arrives later through onTakeSnapshotResult, which moves it into the device
        // folder.
        mModel.takeSnapshot(mView.getDeviceID());
    }

    @Override
    public void toggleAVRecording() {
        // The flag flips only when the model reports success, and the view is told the resulting
        // state either way. A failed start therefore leaves the view showing "not recording".
        if (mIsRecording) {
            if (mModel.stopAVRecording(mView.getDeviceID())) {
                mIsRecording = false;
            }
        } else {
            if (mModel.startAVRecording(mView.getDeviceID())) {
                mIsRecording = true;
            }
        }
        mView.toggleAVRecording(mIsRecording);
    }

    public int getLockTime() {
        return mLockTime;
    }

    @Override
    public void toggleLocalMute() {
        // Reads the current mute state from the model and inverts it, so the view shows exactly
        // what was applied.
        boolean isMuted = !mModel.isLocalAudioMuted();
        mModel.muteLocalAudio(isMuted);
        mView.toggleLocalMute(isMuted);
    }

    @Override
    public void toggleRemoteMute() {
        // Same toggle as toggleLocalMute, but for the doorbell's audio, keyed by its device ID.
        boolean isMuted = !mModel.isRemoteAudioMuted(mView.getDeviceID());
        mModel.muteRemoteAudio(mView.getDeviceID(), isMuted);
        mView.toggleRemoteMute(isMuted);
    }

    public void startHideTimer() {
        mHideTimer = new Timer();
        mHideTask = new HideTask();
        // First run after 3 s and then every 3 s, though MyHandler cancels it on the first run.
        mHideTimer.schedule(mHideTask, 3 * 1000, 3 * 1000);
    }

    private class HideTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = MSG_HIDE;
            mHandler.sendMessage(msg);
        }
    }

    /**
     * 音视频通话状态监听
     */
    private SimpleAVChatStateObserver mAVChatStateObserver = new SimpleAVChatStateObserver() {
        @Override
        public void onTakeSnapshotResult(String account, boolean success, String file) {
            super.onTakeSnapshotResult(account, success, file);
            L.e("----------------录制完成：" + file);
            // The target is the account's record folder, then a yyyy-MM-dd folder, then
            // IMG_yyyyMMddHHmmss.jpg. Both names come from one Date, so folder and file agree on
            // the day.
            File fileRes = new File(file);
            // Nothing happens if the SDK's snapshot file is missing.
            if (!fileRes.exists()) {
                return;
            }
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utils.getApp().getResources().getConfiguration().locale);
            Date date = new Date(System.currentTimeMillis());
            String dir = simpleDateFormat.format(date);
            // The same formatter is re-patterned for the file name and reused on the same Date.
            simpleDateFormat.applyPattern("yyyyMMddHHmmss");
            String fileName = "IMG_" + simpleDateFormat.format(date) + ".jpg";
            File newFileDir = new File(FileUtil.getDoorBellRecordFileSrc(account) + File.separator + dir);
            // If the day folder cannot be created, the snapshot stays where the SDK left it.
            if (!newFileDir.exists()) {
                if (newFileDir.mkdirs()) {
                    newFileDir = new File(newFileDir.getAbsoluteFile() + File.separator + fileName);
                } else {
                    return;
                }
            } else {
                newFileDir = new File(newFileDir.getAbsoluteFile() + File.separator + fileName);
            }
            // The source file is deleted only after the move succeeded.
            if (FileUtil.moveFile(fileRes.getAbsolutePath(), newFileDir.getAbsolutePath())) {
                T.show(R.string.cut_picture_success);
                fileRes.delete();
            }
        }

        @Override
        public void onAVRecordingCompletion(String account, String filePath) {
            // Only a non-null account with a non-empty path is moved; otherwise the end is just
            // logged.
            if (account != null && filePath != null && filePath.length() > 0) {
                String tip = "音视频录制已结束, 账号：" + account + " 录制文件已保存至：" + filePath;
                L.e("-----:" + tip);
                File fileRes = new File(filePath);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Utils.getApp().getResources().getConfiguration().locale);
                Date date = new Date(System.currentTimeMillis());
                String dir = simpleDateFormat.format(date);
                simpleDateFormat.applyPattern("yyyyMMddHHmmss");
                String fileName = "VID_" + simpleDateFormat.format(date) + ".mp4";
                // Here the destination folder is keyed by the view's device ID.
                File newFileDir = new File(FileUtil.getDoorBellRecordFileSrc(mView.getDeviceID()) + File.separator + dir);
                if (newFileDir.exists() || newFileDir.mkdirs()) {
                    File newFile = new File(newFileDir.getAbsoluteFile() + File.separator + fileName);
                    // The move result is not checked and no toast is shown, unlike the snapshot
                    // path.
                    FileUtil.moveFile(fileRes.getAbsolutePath(), newFile.getAbsolutePath());
                }
            } else {
                L.e("-----录制已结束.");
            }
        }

        @Override
        public void onLowStorageSpaceWarning(long availableSize) {
            L.e("-------------低内存提醒");
        }

        @Override
        public void onJoinedChannel(int code, String audioFile, String videoFile, int i2) {
            // Any other code is only logged, and the room is not left here.
            handleWithConnectServerResult(code);
            if (code == 200) {
                // Success starts the wait for the doorbell account to join.
                startTimerForCheckReceivedCall();
            } else {
                L.e("------------加入房间失败");
            }
        }

        @Override
        public void onUserJoined(String account) {
            L.e("-------------onUserJoined" + account);
            if (mView == null)
                return;
            // Only the doorbell's own account matters; other participants are ignored.
            if (account.equals(mView.getDeviceID())) {
                mView.endLoadAnim();
                mView.initSurfaceView();
                mDoorbellJoined = true;
            }
        }

        @Override
        public void onUserLeave(String account, int event) {
            L.e("-------------onUserLeave:" + account);
            if (mView == null)
                return;
            // The doorbell leaving ends the session: the flag is cleared, the room left and the
            // video finished.
            if (account.equals(mView.getDeviceID())) {
                mDoorbellJoined = false;
                mModel.leaveRoom(account);
                mView.finishVideo();
            }
        }

        @Override
        public void onCallEstablished() {
            L.e("-------------onCallEstablished");
            if (mView == null)
                return;
            // Controls are enabled only once the call is established, and the device is then asked
            // about a second camera. The answer comes back as an IS_DUAL_CAMERA control event.
            mView.functionEnable(true);
            getIsDualCamera();
        }
    };

    /**
     * 音视频通话控制信息监听
     */
    private Observer<AVChatControlEvent> mCallControlObserver = new Observer<AVChatControlEvent>() {
        @Override
        public void onEvent(AVChatControlEvent event) {
            if (mView == null)
                return;
            handleCallControl(event);
        }
    };

    /**
     * 用户状态观察者
     */
    private Observer<StatusCode> mUserStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode e) {
            // Only a status that will not log in again automatically leaves the room; other status
            // changes are ignored.
            if (e.wontAutoLogin()) {
                if (mView == null)
                    return;
                mModel.leaveRoom(mView.getDeviceID());
            }
        }
    };

    /**
     * 本地手机号呼入时关闭连接观察者
     */
    private Observer<Integer> mAutohangupforlocalphoneobserver = new Observer<Integer>() {
        @Override
        public void onEvent(Integer integer) {
            if (mView == null)
                return;
            // An incoming phone call leaves the room, but the view is not finished here.
            mModel.leaveRoom(mView.getDeviceID());
        }
    };

    /**
     * 判断控制指令
     */
    private void handleCallControl(AVChatControlEvent netCallControlNotification) {
        long id = AVChatManager.getInstance().getCurrentChatId();
        // Events for any chat other than the current one are ignored.
        if (id != netCallControlNotification.getChatId()) {
            return;
        }
        byte command = netCallControlNotification.getControlCommand();
        if (command == SWITCH_CAMERA) {
            T.show(R.string.change_success);
        } else if (command == UNLOCK) {
            T.show(R.string.unlock_succ);
            // Unlock restarts the countdown: cancelling resets mLockTime to 0, the view shows
            // unlocked, and six ticks later initLockState restores it.
            cancelLockTimer();
            mView.unLockSuccess();
            startLockTimer();
        } else if (command == IS_DUAL_CAMERA) {
            mView.showIsDualCamera();
        }
    }

    /**
     * 处理连接服务器的结果
     */
    private void handleWithConnectServerResult(int code) {
        // Only logs each code; nothing here changes state or leaves the room.
        if (code == 200) {
        } else if (code == 101) {//连接超时
            L.e("-------------连接超时");
        } else if (code == 401) {//验证失败
            L.e("-------------验证失败");
        } else if (code == 417) {//无效的channelId
            L.e("-------------无效的channelId");
        } else {
            L.e("-------------连接服务器错误，直接退出");
        }
    }
}
