package com.velrevia.data;

/**
 * What the phone can do, shared by every player: whether its hardware decodes H.265 (type 5).
 * A player that sees the hardware decoder fail clears it, and the others then decode in software.
 */
public class HiDeviceInfo {
    private static volatile boolean deviceDecode5 = true;

    public boolean getDeviceDecode5() {
        return deviceDecode5;
    }

    public void setDeviceDecode5(boolean decode5) {
        deviceDecode5 = decode5;
    }
}
