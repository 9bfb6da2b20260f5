/*
 * Receives speech-synthesis callbacks from the speech SDK and acts on none of them: every
 * overridden method has an empty body, so speaking, buffering, progress and events pass through
 * unhandled.
 */
package com.dd.ddsmart.biz;

import android.os.Bundle;

import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;

/**
 * 讯飞TTS监听器
 * SynthesizerListener
 */

public class MySynthesizerListener implements SynthesizerListener {
    private Chatter chatter;

    public MySynthesizerListener(Chatter chatter) {
        this.chatter = chatter;
    }

    @Override
    public void onSpeakBegin() {

    }

    @Override
    public void onBufferProgress(int i, int i1, int i2, String s) {

    }

    @Override
    public void onSpeakPaused() {

    }

    @Override
    public void onSpeakResumed() {

    }

    @Override
    public void onSpeakProgress(int i, int i1, int i2) {

    }

    /**
     * Normal completion and failure both end here, and both are dropped.
     */
    @Override
    public void onCompleted(SpeechError speechError) {

    }

    @Override
    public void onEvent(int i, int i1, int i2, Bundle bundle) {

    }
}
