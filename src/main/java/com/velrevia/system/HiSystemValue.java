package com.velrevia.system;

/**
 * Sizes the SDK allocates by.
 */
public class HiSystemValue {

    /**
     * The largest frame a reader takes for a video of this width: 256 KB up to 640, 512 KB up to
     * 1280, 1 MB up to 1920, 2 MB above.
     */
    public static int Max_getbufsize(int width) {
        if (width <= 640) {
            return 256 * 1024;
        }
        if (width <= 1280) {
            return 512 * 1024;
        }
        if (width <= 1920) {
            return 1024 * 1024;
        }
        return 2 * 1024 * 1024;
    }
}
