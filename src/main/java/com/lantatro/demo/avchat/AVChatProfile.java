/*
 * Holds one process-wide flag, reached through the single instance, telling whether a doorbell
 * call is in progress.
 */
package com.lantatro.demo.avchat;

/**
 * Whether a doorbell call is on.
 */
public class AVChatProfile {

    private static final AVChatProfile INSTANCE = new AVChatProfile();
    /**
     * Volatile, so a value set on one thread is seen by reads on any other.
     */
    private volatile boolean mIsAVChatting;

    public static AVChatProfile getInstance() {
        return INSTANCE;
    }

    public boolean isAVChatting() {
        return mIsAVChatting;
    }

    public void setAVChatting(boolean chatting) {
        mIsAVChatting = chatting;
    }
}
