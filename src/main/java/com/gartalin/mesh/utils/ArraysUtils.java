package com.gartalin.mesh.utils;

/**
 * Byte-array helpers of the mesh SDK.
 */
public class ArraysUtils {

    /**
     * Reverses a[begin..end] in place (both ends included).
     */
    public static void reverse(byte[] a, int begin, int end) {
        while (begin < end) {
            byte t = a[begin];
            a[begin] = a[end];
            a[end] = t;
            begin++;
            end--;
        }
    }

    /**
     * Two hex digits per byte, the separator between them, e.g. "0c , 1f".
     */
    public static String bytesToHexString(byte[] a, String separator) {
        if (a == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(String.format("%02x", a[i] & 0xFF));
        }
        return sb.toString();
    }

    /**
     * "0c1f..." to bytes, two hex digits a byte.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return data;
    }

    public static boolean equals(byte[] a, byte[] b) {
        return java.util.Arrays.equals(a, b);
    }
}
