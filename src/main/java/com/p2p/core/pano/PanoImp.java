package com.p2p.core.pano;

/**
 * Told by the decoder when the first frame of a panorama stream is drawn.
 */
public interface PanoImp {

    void onFirstFrameAvilable();
}
