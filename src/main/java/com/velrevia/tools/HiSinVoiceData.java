package com.velrevia.tools;

// Stand-in for the VelreVia SDK's sound-wave Wi-Fi sender: no sound is played, the simulated camera hears it (no device here).

import android.content.Context;

/**
 * Sends Wi-Fi settings to a camera nearby as a sound wave.
 */
public class HiSinVoiceData {
    private String ssid;

    public HiSinVoiceData(Context context) {
    }

    public void setValue(String ssid, String password) {
        this.ssid = ssid;
    }

    public void startSinVoice() {
        HiSearchSDK.heard(ssid);
    }

    public void stopSinVoice() {
    }
}
