package com.landalia.soundwave.bean;

import com.landalia.soundwave.utils.ByteOptionUtils;

/**
 * A camera that answered the sound wave. Its reply is little-endian ints: the command word at 0
 * and the device id at 4.
 */
public class NearbyDevice {
    private int deviceId;
    private String ip;

    public static NearbyDevice getDeviceInfoByByteArray(byte[] data) {
        NearbyDevice device = new NearbyDevice();
        device.deviceId = ByteOptionUtils.getInt(data, 4);
        return device;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
