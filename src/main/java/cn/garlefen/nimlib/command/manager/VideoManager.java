/*
 * Wraps the shared AVChatManager so the rest of the app reaches the call engine through one
 * object: it turns on the engine with video and preview, applies call parameters, joins a room by
 * name and mutes the local microphone. Each method forwards straight to
 * AVChatManager.getInstance() and keeps no state of its own.
 */
package cn.garlefen.nimlib.command.manager;

import com.netease.nimlib.sdk.avchat.AVChatCallback;
import com.netease.nimlib.sdk.avchat.AVChatManager;
import com.netease.nimlib.sdk.avchat.model.AVChatData;
import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

/**
 * Opens the call engine for a doorbell's video and joins the doorbell's room (named by its
 * device id).
 */
public class VideoManager {

    /**
     * Built eagerly when the class loads, so every caller of getVideoManager gets this same
     * instance.
     */
    private static final VideoManager VIDEO_MANAGER = new VideoManager();

    public static VideoManager getVideoManager() {
        return VIDEO_MANAGER;
    }

    /** Starts the call engine with video. */
    public void initVideo() {
        // Engine, then video, then preview are switched on, in this order, on the one
        // AVChatManager instance.
        AVChatManager.getInstance().enableRtc();
        AVChatManager.getInstance().enableVideo();
        AVChatManager.getInstance().startVideoPreview();
    }

    /**
     * Applies a whole parameter set, such as the one AVChatConfigs builds with live mode and
     * speaker reporting on.
     */
    public void setParameters(AVChatParameters parameters) {
        AVChatManager.getInstance().setParameters(parameters);
    }

    public <T> void setParameter(AVChatParameters.Key<T> key, T value) {
        AVChatManager.getInstance().setParameter(key, value);
    }

    /**
     * The join result arrives only through the callback, as an AVChatData or an error.
     */
    public void joinRoom(String roomName, AVChatCallback<AVChatData> callback) {
        AVChatManager.getInstance().joinRoom2(roomName, callback);
    }

    public void muteLocalAudio(boolean mute) {
        AVChatManager.getInstance().muteLocalAudio(mute);
    }
}
