package com.velrevia.tools;

// Stand-in for the VelreVia SDK's LAN camera search: finds the simulated camera that heard Wi-Fi settings (no device here).

import android.os.Handler;
import android.os.Looper;

import java.security.SecureRandom;

/**
 * Searches the local network for cameras. Here the network holds one simulated camera, which
 * joins it once it has heard Wi-Fi settings from {@link HiSinVoiceData} or {@link HiSmartWifiSet}.
 */
public class HiSearchSDK {
    /** The uid of the camera on the network, null until one has joined. */
    private static String joinedUid;

    private final ISearchResult callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private boolean searching;

    public interface ISearchResult {
        void onReceiveSearchResult(HiSearchResult result);
    }

    public static class HiSearchResult {
        public String uid;
        public String ip;

        public HiSearchResult(String uid, String ip) {
            this.uid = uid;
            this.ip = ip;
        }
    }

    public HiSearchSDK(ISearchResult callback) {
        this.callback = callback;
    }

    /** Reports each camera found on the network; a camera that is not there is not reported. */
    public void search2() {
        searching = true;
        main.post(() -> {
            String uid = joinedUid;
            if (searching && uid != null) {
                callback.onReceiveSearchResult(new HiSearchResult(uid, "127.0.0.1"));
            }
        });
    }

    public void stop() {
        searching = false;
    }

    /** The simulated camera heard Wi-Fi settings and joins that network under its uid. */
    static synchronized void heard(String ssid) {
        if (joinedUid != null || ssid == null || ssid.isEmpty()) {
            return;
        }
        SecureRandom random = new SecureRandom();
        StringBuilder letters = new StringBuilder();
        for (int i = 0; i < 5; i++) {
            letters.append((char) ('A' + random.nextInt(26)));
        }
        joinedUid = String.format("HXAA-%06d-%s", random.nextInt(1000000), letters);
    }
}
