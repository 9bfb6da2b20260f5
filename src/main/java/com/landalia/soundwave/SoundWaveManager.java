package com.landalia.soundwave;

import android.content.Context;

/**
 * Releases what the sound-wave sender holds for a screen that is going away.
 */
public class SoundWaveManager {
    public static void onDestroy(Context context) {
        SoundWaveSender.getInstance().release(context);
    }
}
