package com.dd.ddsmart.biz;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Values shared by the Hx camera code.
 */
public class HiDataValue {
    /**
     * Push token of this phone (Tencent XG), fetched once and kept.
     */
    public static String XGToken;

    /**
     * The camera's time as it reports it, "year-month-day hour:minute:second".
     */
    public static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);

    /**
     * UID prefixes (first four characters) of the cameras that push through the XYZ push server,
     * and of those that push through the WTU one (see HxCamera.handSubXYZ/handSubWTU).
     */
    public static final String[] SUBUID = {"XXXX", "YYYY", "ZZZZ"};
    public static final String[] SUBUID_WTU = {"WTUA", "WTUB"};
}
