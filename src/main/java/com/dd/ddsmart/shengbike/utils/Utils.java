/*
 * Debounces taps: returns true for a call within 500 ms of the last accepted call, whose time
 * alone the static field records.
 */
package com.dd.ddsmart.shengbike.utils;

public class Utils {

    private static long lastClickTime;
    private static long MaxClickDuration = 500;
    public synchronized static boolean isFastDoubleClick(){
        long time = System.currentTimeMillis();
        long duration = time - lastClickTime;
        if (0 < duration && duration < MaxClickDuration) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

}
