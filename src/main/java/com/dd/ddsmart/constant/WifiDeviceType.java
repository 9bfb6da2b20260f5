/*
 * Maps wifi device type keys to their localized display names.
 */
package com.dd.ddsmart.constant;

import com.dd.ddsmart.App;
import com.dd.ddsmart.R;

/**
 * wifi设备
 */
public interface WifiDeviceType
{
    /**
     * wifi插座
     */
    String WIFI_SOCKET = "wifi_socket";
    /**
     * 空气净化器
     */
    String AIR_PURIFIER = "air_cleaner";

    /**
     * Unlike the keys, these values are not compile-time constants and are resolved when the
     * interface is first initialized, so App.getApp() must already return an instance by then.
     */
    String WIFI_SOCKET_NAME = App.getApp().getString(R.string.wifi_socket);
    String AIR_PURIFIER_NAME = App.getApp().getString(R.string.air_purifier);
}
