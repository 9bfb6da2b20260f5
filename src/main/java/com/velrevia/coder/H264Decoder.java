package com.velrevia.coder;

// Stand-in for the VelreVia SDK's native H.264/H.265 decoder: every frame decodes to a blank picture (no codec here).

import java.util.Arrays;

/**
 * Decodes H.264 (type 4) and H.265 (type 5) frames to I420 (Y, then U and V at quarter size).
 */
public class H264Decoder {
    private static long nextHandle = 1;

    /**
     * Opens a decoder; hardware 1 asks for the phone's decoder, 0 for software.
     *
     * @return 0 with the decoder in handle[0], -1 for another video type
     */
    public static synchronized int HIH264Dec_init(long[] handle, int hardware, int videotype) {
        if (handle == null || handle.length == 0 || (videotype != 4 && videotype != 5)) {
            return -1;
        }
        handle[0] = nextHandle++;
        return 0;
    }

    public static int HIH264Dec_uninit(long handle) {
        return handle != 0 ? 0 : -1;
    }

    /** @return 0 with the picture in yuv, -1 without a decoder, frame or room for the picture */
    public static int HIH264Dec_decoder(long handle, byte[] data, int len, int width, int height, byte[] yuv) {
        int ySize = width * height;
        if (handle == 0 || data == null || len <= 0 || width <= 0 || height <= 0 || yuv == null || yuv.length < ySize * 3 / 2) {
            return -1;
        }
        Arrays.fill(yuv, 0, ySize, (byte) 16);
        Arrays.fill(yuv, ySize, ySize * 3 / 2, (byte) 128);
        return 0;
    }
}
