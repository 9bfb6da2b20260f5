package com.velrevia.callback;

import com.velrevia.control.HiCamera;

/**
 * Live view and playback state of a {@link HiCamera}.
 */
public interface ICameraPlayStateCallback {

    /** state 0: frames are playing (param1, param2: width, height); 5: recording stopped. */
    void callbackState(HiCamera camera, int state, int param1, int param2);

    void callbackPlayUTC(HiCamera camera, int time);
}
