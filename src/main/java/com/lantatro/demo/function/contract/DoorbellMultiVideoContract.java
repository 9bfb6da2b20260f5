/*
 * Declares the roles for a live video session with a doorbell. The model wraps the audio-video
 * chat room: joining and leaving by room ID, local and per-account remote audio muting, recording,
 * camera switching, snapshots and unlocking. The view renders this state through toggle and enable
 * callbacks. The presenter turns user actions into model calls and view updates, and also starts
 * and cancels a lock timer.
 */
package com.lantatro.demo.function.contract;

import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.lantatro.demo.avchat.AVChatControllerCallback;
import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

public interface DoorbellMultiVideoContract {
    interface View extends BaseView {
        void initSurfaceView();

        String getDeviceName();

        String getDeviceID();

        void startLoadAnim();

        void endLoadAnim();

        void finishVideo();

        void showIsDualCamera();

        void hideFullView();

        void toggleLocalMute(boolean mute);

        void toggleRemoteMute(boolean mute);

        void toggleAVRecording(boolean state);

        void functionEnable(boolean enable);

        void initLockState();

        void unLockSuccess();
    }


    interface Model extends BaseModel {
        AVChatData getAvChatData();

        /**
         * Joining is asynchronous; the outcome arrives through the callback rather than a return
         * value.
         */
        void joinRoom(String roomId, AVChatControllerCallback<AVChatData> controllerCallback);

        void leaveRoom(String roomId);

        boolean isLocalAudioMuted();

        void muteLocalAudio(boolean mute);

        boolean isRemoteAudioMuted(String account);

        void muteRemoteAudio(String account, boolean mute);

        /**
         * Recording start and stop return a boolean and take the room ID, unlike the remote mute
         * and snapshot calls, which take an account.
         */
        boolean startAVRecording(String roomId);

        boolean stopAVRecording(String roomId);

        void switchRemoteCamera();

        void getIsDualCamera();

        void setIsCallEstablish(boolean isCallEstablish);

        void takeSnapshot(String account);

        void unlock();
    }


    interface Presenter extends IPresenter<View, Model> {
        void cancelLockTimer();

        void startLockTimer();

        void getIsDualCamera();

        void toggleLocalMute();

        void toggleRemoteMute();

        void toggleAVRecording();

        void changeCamera();

        void sendUnlockRequest();

        void finishVideoCall();

        void startCutShort();
    }
}
