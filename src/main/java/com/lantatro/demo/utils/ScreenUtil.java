/*
 * Converts dp to pixels and reads screen sizes from the display metrics.
 */
package com.lantatro.demo.utils;

import android.content.Context;

/**
 * Screen sizes.
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 rounds to the nearest pixel: 1 dp at density 2.75 gives 2.75 + 0.5 = 3.25,
        // which becomes 3.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getSrceenWidth() {
        return Utils.getApp().getResources().getDisplayMetrics().widthPixels;
    }

    public static int getStatusHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // Looks up the system dimension by name and returns 0 when the platform has none.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
