package com.p2p.core.pano;

import com.CalteLor.PanoListener;

/**
 * A PanoListener for the pano screens, which take the SDK, preview, frame and picture-saved
 * callbacks; loaded pictures and P2P live requests are not handled.
 */
public abstract class PanoPlayerListner implements PanoListener {

    @Override
    public void onPictureLoaded(int result, String path) {
    }

    @Override
    public long onP2PLive(int dwType) {
        return 0;
    }
}
