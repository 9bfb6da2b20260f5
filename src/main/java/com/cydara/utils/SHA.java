package com.cydara.utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA {

    /** SHA-256 of the UTF-8 bytes of the text, as 64 lower-case hex digits. */
    public static String SHA256(String str) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        return HttpUtils.toHex(MessageDigest.getInstance("SHA-256").digest(str.getBytes("UTF-8")));
    }
}
