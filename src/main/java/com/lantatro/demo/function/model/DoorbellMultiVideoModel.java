/*
 * Runs a video session with a remote account through the AVChat SDK and sends it control commands.
 * joinRoom configures and joins a room through VideoManager, stores the resulting AVChatData,
 * sends a multi-video request and mutes the local microphone. Audio, snapshot, recording, camera
 * and unlock calls then act on the manager's current chat. Teardown goes through closeRtc, which
 * mDestroyRTC guards so it runs at most once per instance, whether a leave or a failed join
 * triggers it.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.AVChatConfigs;
import cn.garlefen.nimlib.command.manager.VideoManager;
import cn.garlefen.nimlib.command.ndk.CommandControl;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;
import com.lantatro.demo.R;
import com.lantatro.demo.avchat.AVChatControllerCallback;
import com.lantatro.demo.function.contract.DoorbellMultiVideoContract;
import com.lantatro.demo.utils.L;
import com.lantatro.demo.utils.T;
import com.lantatro.demo.utils.Utils;

import java.util.concurrent.atomic.AtomicBoolean;

public class DoorbellMultiVideoModel implements DoorbellMultiVideoContract.Model {
    /**
     * Built once in the constructor from the application context; joinRoom applies its parameter
     * set before joining.
     */
    private AVChatConfigs mAVChatConfigs;
    /**
     * Null until a join succeeds; joinRoom's success callback sets it and getAvChatData returns
     * it.
     */
    private AVChatData mAVChatData;
    /**
     * Command bytes sent with sendControlCommand on the current chat; each has its own sender
     * method below.
     */
    private static final byte IS_DUAL_CAMERA = 0x41;// 65
    private static final byte SWITCH_CAMERA = 0x42;//66
    private static final byte UNLOCK = 0x43;
    /**
     * closeRtc sets this to true and nothing in this class resets it, so after the first teardown
     * both leaveRoom and closeRtc return at once.
     */
    private boolean mDestroyRTC = false;
    /**
     * Written by setIsCallEstablish; showQuitToast shows the finish message for quit types 0 and 2
     * only when this is true.
     */
    private AtomicBoolean mIsCallEstablish = new AtomicBoolean(false);

    public DoorbellMultiVideoModel() {
        mAVChatConfigs = new AVChatConfigs(Utils.getApp());
    }

    @Override
    public void setIsCallEstablish(boolean isCallEstablish) {
        mIsCallEstablish.set(isCallEstablish);
    }

    /**
     * 离开房间
     */
    @Override
    public void leaveRoom(String chatId) {
        // Once RTC has been torn down, the leave request is skipped as well.
        if (mDestroyRTC) {
            return;
        }
        // leaveRoom2 is asynchronous and its success callback is empty; closeRtc below runs right
        // away without waiting for it.
        AVChatManager.getInstance().leaveRoom2(chatId, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailed(int code) {
                L.e("----hangup onFailed->" + code);
            }

            @Override
            public void onException(Throwable exception) {
                L.e("----hangup onException->" + exception);
            }
        });
        closeRtc();
    }

    @Override
    public AVChatData getAvChatData() {
        return mAVChatData;
    }

    @Override
    public void joinRoom(final String account, final AVChatControllerCallback<AVChatData> callback) {
        // Video is initialised and the configured parameters applied before the join; quality 4
        // and the frame filter are set after the bulk parameters, so they are the last values
        // given for those keys.
        VideoManager.getVideoManager().initVideo();
        VideoManager.getVideoManager().setParameters(mAVChatConfigs.getAvChatParameters());
        VideoManager.getVideoManager().setParameter(AVChatParameters.KEY_VIDEO_QUALITY, 4);
        VideoManager.getVideoManager().setParameter(AVChatParameters.KEY_VIDEO_FRAME_FILTER, true);
        VideoManager.getVideoManager().joinRoom(account, new AVChatCallback<AVChatData>() {
            @Override
            public void onSuccess(AVChatData data) {
                // Stored before the caller's callback fires, so the caller can already read it
                // through getAvChatData.
                mAVChatData = data;
                L.e("-----------------加入房间成功");
                // The request goes to the same account used for the join, and the local microphone
                // starts muted until muteLocalAudio(false) is called.
                CommandControl.sendMultiVideoRequest(account);
                VideoManager.getVideoManager().muteLocalAudio(true);//先静音

                callback.onSuccess(data);
            }

            @Override
            public void onFailed(int code) {
                L.e("----------avChat call failed code->" + code);
                // Code 403 selects the no-permission message; any other failure code gets the
                // generic call-failed message.
                if (code == 403) {
                    T.show(R.string.avchat_no_permission);
                } else {
                    T.show(R.string.avchat_call_failed);
                }
                // RTC is closed before the caller hears of the failure, which leaves mDestroyRTC
                // true, so a later leaveRoom does nothing.
                closeRtc();
                callback.onFailed(code, "");

            }

            @Override
            public void onException(Throwable exception) {
                L.e("------------avChat call onException->" + exception);
                closeRtc();
                // Exceptions are reported with code -1 and the exception text, whereas onFailed
                // passes an empty message.
                callback.onFailed(-1, exception.toString());
            }
        });
    }



    @Override
    public void takeSnapshot(String account) {
        AVChatManager.getInstance().takeSnapshot(account);
    }

    @Override
    public boolean startAVRecording(String path) {
        return AVChatManager.getInstance().startAVRecording(path);
    }

    @Override
    public boolean stopAVRecording(String file) {
        return AVChatManager.getInstance().stopAVRecording(file);
    }

    @Override
    public boolean isRemoteAudioMuted(String account) {
        return AVChatManager.getInstance().isRemoteAudioMuted(account);
    }

    @Override
    public void muteRemoteAudio(String account, boolean mute) {
        L.e("------------------静音控制：" + mute);
        AVChatManager.getInstance().muteRemoteAudio(account, mute);
        // Reads the mute state back straight after setting it.
        L.e("-------------->>" + isRemoteAudioMuted(account));
    }

    @Override
    public boolean isLocalAudioMuted() {
        return AVChatManager.getInstance().isLocalAudioMuted();
    }

    @Override
    public void muteLocalAudio(boolean mute) {
        AVChatManager.getInstance().muteLocalAudio(mute);
    }

    @Override
    public void unlock() {
        // Targets the manager's current chat id rather than the id in mAVChatData; the callback
        // only covers delivery of the command and returns nothing to the caller.
        AVChatManager.getInstance().sendControlCommand(AVChatManager.getInstance().getCurrentChatId(), UNLOCK, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                L.e("------------onSuccess");
            }

            @Override
            public void onFailed(int i) {
                L.e("------------onFailed" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                L.e("------------onException" + throwable.getMessage());
            }
        });
    }

    @Override
    public void getIsDualCamera() {
        // Sends IS_DUAL_CAMERA the same way; this method returns no answer to its caller.
        AVChatManager.getInstance().sendControlCommand(AVChatManager.getInstance().getCurrentChatId(), IS_DUAL_CAMERA, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                L.e("------------onSuccess");
            }

            @Override
            public void onFailed(int i) {
                L.e("------------onFailed" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                L.e("------------onException" + throwable.getMessage());
            }
        });
    }

    @Override
    public void switchRemoteCamera() {
        AVChatManager.getInstance().sendControlCommand(AVChatManager.getInstance().getCurrentChatId(), SWITCH_CAMERA, new AVChatCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                L.e("------------onSuccess");
            }

            @Override
            public void onFailed(int i) {
                L.e("------------onFailed" + i);
            }

            @Override
            public void onException(Throwable throwable) {
                L.e("------------onException" + throwable.getMessage());
            }
        });
    }

    /**
     * 关闭RTC
     */
    private void closeRtc() {
        if (mDestroyRTC) {
            return;
        }
        // The preview is stopped and video disabled before RTC itself is disabled, and the flag is
        // set last.
        AVChatManager.getInstance().stopVideoPreview();
        AVChatManager.getInstance().disableVideo();
        AVChatManager.getInstance().disableRtc();
        mDestroyRTC = true;
    }


    /**
     * Maps a quit type to a message string. Types 4, 8 and 10 share the network-error message, and
     * any type not listed shows nothing.
     */
    private void showQuitToast(int quitType) {
        if (quitType == 0 || quitType == 2) {
            if (mIsCallEstablish.get()) {
                T.show(R.string.avchat_call_finish);
            }
        } else if (quitType == 5) {
            T.show(R.string.avchat_call_reject);
        } else if (quitType == 6) {
            T.show(R.string.avchat_peer_busy);
        } else if (quitType == 21) {
            T.show(R.string.avchat_local_call_busy);
        } else if (quitType == 12) {
            T.show(R.string.avchat_local_protocol_low_version);
        } else if (quitType == 13) {
            T.show(R.string.avchat_peer_protocol_low_version);
        } else if (quitType == 14) {
            T.show(R.string.avchat_invalid_channel_id);
        } else if (quitType == 4 || quitType == 8 || quitType == 10) {
            T.show(R.string.avchat_net_error_then_quit);
        }
    }
}
