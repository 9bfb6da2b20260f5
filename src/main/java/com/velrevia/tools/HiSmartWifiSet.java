package com.velrevia.tools;

// Stand-in for the VelreVia SDK's smart-connect Wi-Fi sender: nothing goes on the air, the simulated camera hears it (no device here).

/**
 * Sends Wi-Fi settings to a camera nearby in Wi-Fi frames.
 */
public class HiSmartWifiSet {

    public static void HiStartSmartConnection(String ssid, String password, byte mode) {
        HiSearchSDK.heard(ssid);
    }

    public static void HiStopSmartConnection() {
    }
}
