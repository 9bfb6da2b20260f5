package com.p2p.core.pano;

// Stand-in for the P2P camera SDK's native panorama decoder: keeps the picture size (no decoder here).

/**
 * The decoder of the panorama renderer; the size of the call's picture comes in with each call.
 */
public class Decoder {
    private static final Decoder INSTANCE = new Decoder();
    private int width, height;

    public static Decoder getInstance() {
        return INSTANCE;
    }

    public void setWidthHeight(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
