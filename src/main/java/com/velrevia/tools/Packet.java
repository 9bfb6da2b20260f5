package com.velrevia.tools;

import java.nio.charset.StandardCharsets;

/**
 * Byte helpers for the camera's little-endian IO control structs.
 */
public class Packet {

    /** Reads the 4-byte little-endian int at pos. */
    public static int byteArrayToInt_Little(byte[] b, int pos) {
        return (b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8 | (b[pos + 2] & 0xff) << 16 | (b[pos + 3] & 0xff) << 24;
    }

    /** Reads the 2-byte little-endian short at pos. */
    public static short byteArrayToShort_Little(byte[] b, int pos) {
        return (short) ((b[pos] & 0xff) | (b[pos + 1] & 0xff) << 8);
    }

    public static byte[] intToByteArray_Little(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    public static byte[] shortToByteArray_Little(short value) {
        return new byte[]{(byte) value, (byte) (value >>> 8)};
    }

    /** The text of a NUL-padded byte field, up to its first NUL. */
    public static String getString(byte[] data) {
        if (data == null) {
            return "";
        }
        int len = 0;
        while (len < data.length && data[len] != 0) {
            len++;
        }
        return new String(data, 0, len, StandardCharsets.UTF_8);
    }

    /** A zeroed buffer of len bytes, or null when len is negative or memory is short. */
    public static byte[] MallocByte(int len) {
        if (len < 0) {
            return null;
        }
        try {
            return new byte[len];
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** Reads the 4-byte little-endian unsigned int at pos. */
    public static long readUnsignedInt(byte[] b, int pos) {
        return byteArrayToInt_Little(b, pos) & 0xffffffffL;
    }
}
