package com.velrevia.callback;

/**
 * Progress of a local file played or converted by {@link com.velrevia.sdk.PlayLocal}.
 */
public interface PlayLocalFileCallback {

    /**
     * state: 0 opened, 1 first frame shown, 2 frame shown at timeStamp, 3 file ended, 4 stopped,
     * 5 display error, -1 failed, -4/-5 no H.264/H.265 decoder; conversion: 10 opened, 12 frame
     * written, 13 done, 14 stopped, -11 failed.
     */
    void callbackplaylocal(int width, int height, int filetime, long timeStamp, int audiotype, int state);
}
