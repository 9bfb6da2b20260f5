package com.velrevia.coder;

/**
 * Picture conversions for snapshots.
 */
public class HiCoderBitmap {

    /**
     * Turns an I420 picture (Y, then U and V at quarter size) into RGB565 pixels, two bytes each
     * in little-endian order, as Bitmap.copyPixelsFromBuffer takes them.
     *
     * @return 0, or -1 when a buffer is too short for the size
     */
    public static int YUVToRGB565(byte[] yuv, int width, int height, byte[] rgb) {
        int ySize = width * height;
        int cSize = (width / 2) * (height / 2);
        if (yuv == null || rgb == null || width <= 0 || height <= 0 || yuv.length < ySize + 2 * cSize || rgb.length < ySize * 2) {
            return -1;
        }
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int c = Math.min(j / 2, height / 2 - 1) * (width / 2) + Math.min(i / 2, width / 2 - 1);
                int y = Math.max((yuv[j * width + i] & 0xff) - 16, 0);
                int u = (yuv[ySize + c] & 0xff) - 128;
                int v = (yuv[ySize + cSize + c] & 0xff) - 128;
                int r = clamp((298 * y + 409 * v + 128) >> 8);
                int g = clamp((298 * y - 100 * u - 208 * v + 128) >> 8);
                int b = clamp((298 * y + 516 * u + 128) >> 8);
                int p = (r >> 3) << 11 | (g >> 2) << 5 | (b >> 3);
                int o = (j * width + i) * 2;
                rgb[o] = (byte) p;
                rgb[o + 1] = (byte) (p >> 8);
            }
        }
        return 0;
    }

    private static int clamp(int c) {
        return c < 0 ? 0 : Math.min(c, 255);
    }
}
