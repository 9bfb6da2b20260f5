package com.velrevia.callback;

import com.velrevia.control.HiCamera;

/**
 * Session state changes and IO control replies of a {@link HiCamera}.
 */
public interface ICameraIOSessionCallback {

    /** state: 0 disconnected, 1 connecting, 2 connected, 3 wrong password, 4 logged in. */
    void receiveSessionState(HiCamera camera, int state);

    /** The reply to an IO control command; result 0 is success. */
    void receiveIOCtrlData(HiCamera camera, int type, byte[] data, int result);
}
