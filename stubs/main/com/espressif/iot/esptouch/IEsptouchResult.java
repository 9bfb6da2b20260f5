// Stand-in for the EspTouch SmartConfig SDK (not served): one device's answer to the provisioning.
package com.espressif.iot.esptouch;

public interface IEsptouchResult {

    /** Whether a device answered. */
    boolean isSuc();

    /** The answering device's BSSID (its MAC, 12 hex digits), or null. */
    String getBssid();
}
