/*
 * Wraps the system Vibrator, which init must fetch before any other call.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.os.Vibrator;

/**
 * Function: 震动管理类
 */
public class VibrateManager {
    private static Vibrator vibrator;   //震动器

    public static void init(Context context){
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * 短震动
     */
    public static void vibrateShort() {
        if(!SPManager.getVibrateMode()) return;
        vibrator.vibrate(50);
    }

    /**
     * 长震动
     */
    public static void vibrateLong() {
        if(!SPManager.getVibrateMode()) return;
        vibrator.vibrate(500);
    }

    /**
     * 连续震动
     */
    public static void vibrateRepeat(){
        // Starts at once, then runs six 800 ms pulses with 300 ms gaps, 6,300 ms in all, and -1
        // plays it only once. Unlike the other two methods, it does not check the vibrate setting.
        long[] pattern = { 0, 800, 300, 800, 300, 800, 300, 800, 300, 800,300,800};
        vibrator.vibrate( pattern, -1);
    }
}
