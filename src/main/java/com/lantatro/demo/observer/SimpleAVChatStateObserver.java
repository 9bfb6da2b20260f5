/*
 * Gives every call-state callback an empty body, so a subclass overrides only the callbacks it
 * handles and every other event does nothing.
 */
package com.lantatro.demo.observer;

import com.netease.nimlib.sdk.avchat.AVChatStateObserver;

/**
 * A call observer that ignores every event; override the ones wanted.
 */
public class SimpleAVChatStateObserver implements AVChatStateObserver {
    @Override
    public void onTakeSnapshotResult(String account, boolean success, String file) {
    }

    @Override
    public void onAVRecordingCompletion(String account, String filePath) {
    }

    @Override
    public void onLowStorageSpaceWarning(long availableSize) {
    }

    /**
     * Receives the join result code and elapsed time; it is ignored unless a subclass overrides
     * it.
     */
    @Override
    public void onJoinedChannel(int code, String audioFile, String videoFile, int elapsed) {
    }

    @Override
    public void onUserJoined(String account) {
    }

    @Override
    public void onUserLeave(String account, int event) {
    }

    @Override
    public void onCallEstablished() {
    }
}
