package com.vallarix.util;

import java.nio.charset.StandardCharsets;

public class SwtrCommon
{
    /** Saves the captured PCM to /sdcard/test.pcm while decoding. */
    public static final boolean DEBUG_WRITEOUT_PCM = false;
    /** Plays a sweep of test tones before each message. */
    public static final boolean DEBUG_TEST_FREQ = false;

    public static byte[] string2Bytes(String str)
    {
        return str.getBytes(StandardCharsets.UTF_8);
    }

    public static String bytes2String(byte[] bytes, int offset, int len)
    {
        return new String(bytes, offset, len, StandardCharsets.UTF_8);
    }
}
