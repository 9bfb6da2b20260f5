package com.landalia.soundwave;

import com.hdl.udpsenderlib.UDPResult;

/**
 * What a send reports on the main thread: each device reply (onNext), an error, and the end of the
 * send (onStopSend).
 */
public abstract class ResultCallback {

    public abstract void onStopSend();

    public abstract void onNext(UDPResult udpResult);

    public void onError(Throwable e) {
    }
}
