package com.cydara.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.List;

public class HttpUtils {

    /**
     * Error codes telling that this server could not serve the request now, so it is sent to the
     * next service address (server busy, server error).
     */
    private static final List<String> RESEND_CODES = Arrays.asList("998", "999");

    /** The language of the app's current locale, e.g. "zh" or "en". */
    public static String getLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static boolean isNumeric(String str) {
        if (str == null || str.isEmpty()) {
            return false;
        }
        for (int i = 0; i < str.length(); i++) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean whetherReSend(String errorCode) {
        return RESEND_CODES.contains(errorCode);
    }

    /** The 32 bits of the number as 8 hex digits, e.g. -1 gives "ffffffff". */
    public static String numToHex32(int num) {
        return String.format("%08x", num);
    }

    /**
     * The app's version name packed one byte per part, e.g. "1.2.3" gives 0x01020300 = "16909056".
     */
    public static String getBitProcessingVersion(Context context) {
        String name;
        try {
            name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            name = null;
        }
        int version = 0;
        String[] parts = name == null ? new String[0] : name.split("\\.");
        for (int i = 0; i < 4; i++) {
            int part = 0;
            if (i < parts.length) {
                try {
                    part = Integer.parseInt(parts[i].replaceAll("\\D.*", ""));
                } catch (NumberFormatException e) {
                    part = 0;
                }
            }
            version = (version << 8) | (part & 0xFF);
        }
        return String.valueOf(version);
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(String.format("%02x", b & 0xFF));
        }
        return sb.toString();
    }
}
