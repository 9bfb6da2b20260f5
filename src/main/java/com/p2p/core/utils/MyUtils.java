package com.p2p.core.utils;

import android.content.Context;

public class MyUtils {

    /** dp to pixels at the screen's density, rounded. */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Whether a camera of this sub type is a 180-degree panorama (shown wide-angle). The camera
     * SDK's table of sub types is not part of this code, so no sub type is known as one here.
     */
    public static boolean is180Pano(int subType) {
        return false;
    }
}
