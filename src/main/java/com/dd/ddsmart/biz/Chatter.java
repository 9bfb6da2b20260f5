package com.dd.ddsmart.biz;

import android.app.Activity;

/**
 * The screen a voice conversation talks through (BaseSpeakActivity): the recognizer and the
 * synthesizer listeners hand it what was said and what to answer.
 */
public interface Chatter {

    /**
     * @param type 0: the user's speech, 1: an answer shown and spoken, 2: an answer only shown
     */
    void chat(String[] strings, int type);

    /**
     * A hint while a command is being spoken.
     */
    void instruct(String content);

    /**
     * @param state 0: show the cancel zone, 1: remove it, 2: close it
     */
    void toggleChatIndicator(int state);

    /**
     * @param isTouching whether the talk button is still held
     */
    void toggleChatLong(boolean isTouching);

    Activity getActivity();
}
