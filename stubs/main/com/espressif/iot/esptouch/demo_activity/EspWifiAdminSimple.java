// Stand-in for the EspTouch SmartConfig SDK's Wi-Fi helper (not served): reads the phone's current connection.
package com.espressif.iot.esptouch.demo_activity;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class EspWifiAdminSimple {

    private final Context context;

    public EspWifiAdminSimple(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The BSSID of the access point the phone is connected to, or null. */
    public String getWifiConnectedBssid() {
        WifiInfo info = connection();
        return info == null ? null : info.getBSSID();
    }

    /** The SSID as sent to the device: the name as given (its UTF-8 bytes go out as they are). */
    public String getWifiConnectedSsidAscii(String ssid) {
        return ssid;
    }

    private WifiInfo connection() {
        WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wifi == null ? null : wifi.getConnectionInfo();
    }
}
