package cn.garlefen.nimlib;

import android.content.Context;

import com.netease.nimlib.sdk.avchat.model.AVChatParameters;

/**
 * The call parameters the doorbell video uses: a live session that reports who speaks.
 */
public class AVChatConfigs {

    private final AVChatParameters avChatParameters = new AVChatParameters();

    public AVChatConfigs(Context context) {
        avChatParameters.set(AVChatParameters.KEY_SESSION_LIVE_MODE, true);
        avChatParameters.set(AVChatParameters.KEY_AUDIO_REPORT_SPEAKER, true);
    }

    public AVChatParameters getAvChatParameters() {
        return avChatParameters;
    }
}
