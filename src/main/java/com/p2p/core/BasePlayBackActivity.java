package com.p2p.core;

/**
 * A screen playing a recorded file of a camera, with pause and go on.
 */
public abstract class BasePlayBackActivity extends BaseP2PviewActivity {

    public void pausePlayBack() {
        MediaPlayer.iRecFilePlayingControl(2, 0, new byte[0]);
    }

    public void startPlayBack() {
        MediaPlayer.iRecFilePlayingControl(3, 0, new byte[0]);
    }
}
