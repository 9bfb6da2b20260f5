package com.p2p.core.pano;

// Stand-in for the P2P camera SDK's native panorama decoder: keeps the picture size, surface and listener (no decoder here).

import android.view.Surface;

/**
 * The decoder of the panorama renderer; the size of the call's picture comes in with each call.
 */
public class Decoder {
    private static final Decoder INSTANCE = new Decoder();
    private int width, height;
    private PanoImp panoImp;
    private Surface surface;

    public static Decoder getInstance() {
        return INSTANCE;
    }

    public void setWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** Forgets the picture size: the next stream's size comes with its first vRetPlaySize. */
    public void setWidthHeight() {
        setWidthHeight(0, 0);
    }

    /** Told when the first frame is drawn. */
    public void setPanoImp(PanoImp panoImp) {
        this.panoImp = panoImp;
    }

    /** The surface the frames are drawn on. */
    public void setSurface(Surface surface) {
        this.surface = surface;
    }

    /** Stops drawing: lets go of the surface and the listener. */
    public void release() {
        if (surface != null) {
            surface.release();
            surface = null;
        }
        panoImp = null;
    }
}
