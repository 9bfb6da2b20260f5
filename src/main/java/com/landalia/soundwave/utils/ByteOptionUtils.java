/*
 * Reads a little-endian 32-bit int, so getInt(data, 0) on bytes 01 00 00 00 returns 1. Each byte
 * is masked with 0xff to stop sign extension, and offset + 3 must lie within the array.
 */
package com.landalia.soundwave.utils;

public class ByteOptionUtils {
    public static int getInt(byte[] data, int offset) {
        return (makeInt(data[offset + 3], data[offset + 2], data[offset + 1],
                data[offset]));
    }


    /**
     * 将四个byte 合成为int
     */
    private static int makeInt(byte byte3, byte byte2,
               byte byte1, byte byte0){
        return ((((byte3) & 0xff) << 24)|
            (((byte2) & 0xff) << 16) |
            (((byte1) & 0xff) << 8) |
            (((byte0) & 0xff)));
        }
}
