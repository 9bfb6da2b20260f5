/*
 * Encodes and decodes the camera's fixed-size little-endian structs with java.nio.ByteBuffer.
 * Reply constructors go through wrap, which zero-pads short input so every getter finds its bytes,
 * and builders go through alloc and put, which produce exactly the struct's size. The order of
 * fields in each constructor and parseContent is the wire order, so reading or writing one out of
 * sequence shifts every later field. STimeDay is shared by the others: HI_P2P_FILE_INFO reads two
 * of them and HI_P2P_S_PB_LIST_REQ writes two, both converting through Calendar in the phone's
 * time zone.
 */
package com.velrevia.content;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The camera's IO control structs. Each is a little-endian byte layout: the constructor taking
 * byte[] parses a camera reply, parseContent builds the bytes that go with a command.
 */
public class VelreViaDefines {

    /**
     * Copies data into an array of at least size bytes, so a reply shorter than the struct reads
     * as zeros past its end instead of throwing BufferUnderflowException. For example, 8 bytes
     * wrapped to 12 give a third int of 0. Longer input is kept whole and its extra bytes are
     * simply not read, and a null data reads as all zeros.
     */
    private static ByteBuffer wrap(byte[] data, int size) {
        byte[] b = new byte[Math.max(size, data == null ? 0 : data.length)];
        if (data != null) {
            System.arraycopy(data, 0, b, 0, data.length);
        }
        return ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Zero-filled buffer of exactly size bytes; builders return array(), the whole backing array,
     * so any field left unwritten goes out as zeros.
     */
    private static ByteBuffer alloc(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Reads the next len bytes and moves the position past them; callers stay in bounds because
     * wrap sized the buffer for the whole struct.
     */
    private static byte[] field(ByteBuffer b, int len) {
        byte[] f = new byte[len];
        b.get(f);
        return f;
    }

    /** Copies src into a NUL-padded field of len bytes, cut at len. */
    private static void put(ByteBuffer b, byte[] src, int len) {
        // The field always takes len bytes: a shorter src is NUL-padded and a longer one is cut. A
        // 40-byte src with len 32 keeps its first 32 bytes and no closing NUL, and a null src
        // writes len zeros.
        byte[] f = new byte[len];
        if (src != null) {
            System.arraycopy(src, 0, f, 0, Math.min(len, src.length));
        }
        b.put(f);
    }

    /** Mirror and flip of the picture: u32Channel, u32Mirror, u32Flip. */
    public static class HI_P2P_S_DISPLAY {
        public int u32Channel;
        public int u32Mirror;
        public int u32Flip;

        /**
         * Reads three ints at offsets 0, 4 and 8; parseContent writes them back in the same order,
         * so a parsed reply can be edited and sent back at the same 12-byte size.
         */
        public HI_P2P_S_DISPLAY(byte[] data) {
            ByteBuffer b = wrap(data, 12);
            u32Channel = b.getInt();
            u32Mirror = b.getInt();
            u32Flip = b.getInt();
        }

        public byte[] parseContent() {
            return alloc(12).putInt(u32Channel).putInt(u32Mirror).putInt(u32Flip).array();
        }
    }

    /** Ring (bell) switch: u32Enable. */
    public static class HI_P2P_RING_Fun {
        public static byte[] parseContent(int u32Enable) {
            return alloc(4).putInt(u32Enable).array();
        }
    }

    /** Audio attributes of the stream. */
    public static class HI_P2P_S_AUDIO_ATTR {
        public static byte[] parseContent(int u32Channel, int u32Enable, int u32Stream, int u32AudioType,
                                          int u32InMode, int u32InVol, int u32OutVol) {
            // Seven ints in argument order, 28 bytes.
            return alloc(28).putInt(u32Channel).putInt(u32Enable).putInt(u32Stream).putInt(u32AudioType)
                    .putInt(u32InMode).putInt(u32InVol).putInt(u32OutVol).array();
        }
    }

    /** The camera's clock, month 1-12. */
    public static class HI_P2P_S_TIME_PARAM {
        public int u32Year;
        public int u32Month;
        public int u32Day;
        public int u32Hour;
        public int u32Minute;
        public int u32Second;

        /**
         * Six ints, 24 bytes; the month stays 1-based as sent, so code feeding it to Calendar
         * subtracts 1.
         */
        public HI_P2P_S_TIME_PARAM(byte[] data) {
            ByteBuffer b = wrap(data, 24);
            u32Year = b.getInt();
            u32Month = b.getInt();
            u32Day = b.getInt();
            u32Hour = b.getInt();
            u32Minute = b.getInt();
            u32Second = b.getInt();
        }

        public static byte[] parseContent(int year, int month, int day, int hour, int minute, int second) {
            return alloc(24).putInt(year).putInt(month).putInt(day).putInt(hour).putInt(minute).putInt(second).array();
        }
    }

    /** Network settings: u32Channel, then 16-byte IP, mask, gateway, first and second DNS. */
    public static class HI_P2P_S_NET_PARAM {
        public int u32Channel;
        public byte[] strIPAddr;
        public byte[] strNetMask;
        public byte[] strGateWay;
        public byte[] strFDNSIP;
        public byte[] strSDNSIP;

        public HI_P2P_S_NET_PARAM(byte[] data) {
            // 84 bytes: the channel int, then five 16-byte fields kept as raw bytes with their NUL
            // padding, which code reading them as text has to strip.
            ByteBuffer b = wrap(data, 84);
            u32Channel = b.getInt();
            strIPAddr = field(b, 16);
            strNetMask = field(b, 16);
            strGateWay = field(b, 16);
            strFDNSIP = field(b, 16);
            strSDNSIP = field(b, 16);
        }
    }

    /** Device info: u32Channel, 32-byte model, 32-byte software version, u32NetType (0 wired). */
    public static class HI_P2P_GET_DEV_INFO_EXT {
        public int u32Channel;
        public byte[] aszSystemModel;
        public byte[] aszSystemSoftVersion;
        public int u32NetType;

        public HI_P2P_GET_DEV_INFO_EXT(byte[] data) {
            // 72 bytes: 4 + 32 + 32 + 4.
            ByteBuffer b = wrap(data, 72);
            u32Channel = b.getInt();
            aszSystemModel = field(b, 32);
            aszSystemSoftVersion = field(b, 32);
            u32NetType = b.getInt();
        }
    }

    /** Vendor info: u32Channel, 64-byte product name. */
    public static class HI_P2P_S_VENDOR {
        public int u32Channel;
        public byte[] strProduct;

        public HI_P2P_S_VENDOR(byte[] data) {
            // 68 bytes: 4 + 64.
            ByteBuffer b = wrap(data, 68);
            u32Channel = b.getInt();
            strProduct = field(b, 64);
        }
    }

    /** Wi-Fi settings: u32Channel, u32Enable, Mode, EncType, 2 spare, 32-byte SSID, 32-byte key. */
    public static class HI_P2P_S_WIFI_PARAM {
        public int u32Channel;
        public int u32Enable;
        public byte Mode;
        public byte EncType;
        public byte[] strSSID;
        public byte[] strKey;

        public HI_P2P_S_WIFI_PARAM(byte[] data) {
            // 76 bytes: two ints, two single bytes, a 2-byte gap that getShort skips so the SSID
            // starts at offset 12, then the two 32-byte fields.
            ByteBuffer b = wrap(data, 76);
            u32Channel = b.getInt();
            u32Enable = b.getInt();
            Mode = b.get();
            EncType = b.get();
            b.getShort();
            strSSID = field(b, 32);
            strKey = field(b, 32);
        }

        public static byte[] parseContent(int u32Channel, int u32Enable, byte mode, byte encType, byte[] ssid, byte[] key) {
            // The zero short fills the same 2-byte gap, so the SSID lands at offset 12 where the
            // constructor reads it; ssid and key go through put, which pads or cuts each to 32
            // bytes.
            ByteBuffer b = alloc(76).putInt(u32Channel).putInt(u32Enable).put(mode).put(encType).putShort((short) 0);
            put(b, ssid, 32);
            put(b, key, 32);
            return b.array();
        }
    }

    /** As HI_P2P_S_WIFI_PARAM with a 64-byte SSID and a 256-byte key. */
    public static class HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1 {
        public int u32Channel;
        public int u32Enable;
        public byte Mode;
        public byte EncType;
        public byte[] strSSID;
        public byte[] strKey;

        public HI_P2P_S_WIFI_PARAM_NEWPWD255_EXT1(byte[] data) {
            // 332 bytes: the same 12-byte head as HI_P2P_S_WIFI_PARAM, then 64 + 256.
            ByteBuffer b = wrap(data, 332);
            u32Channel = b.getInt();
            u32Enable = b.getInt();
            Mode = b.get();
            EncType = b.get();
            b.getShort();
            strSSID = field(b, 64);
            strKey = field(b, 256);
        }

        public static byte[] parseContent(int u32Channel, int u32Enable, byte mode, byte encType, byte[] ssid, byte[] key) {
            // Same head and gap as the 76-byte version; only the two field lengths differ.
            ByteBuffer b = alloc(332).putInt(u32Channel).putInt(u32Enable).put(mode).put(encType).putShort((short) 0);
            put(b, ssid, 64);
            put(b, key, 256);
            return b.array();
        }
    }

    /** One access point of a Wi-Fi scan: 32-byte SSID, Mode, EncType, Channel, Signal (1-100). */
    public static class SWifiAp {
        public byte[] strSSID;
        public byte Mode;
        public byte EncType;
        public byte Channel;
        public byte Signal;

        public SWifiAp(byte[] ssid, byte mode, byte encType, byte channel, byte signal) {
            strSSID = ssid;
            Mode = mode;
            EncType = encType;
            Channel = channel;
            Signal = signal;
        }

        public static int getTotalSize() {
            // 36 is the 32-byte SSID plus four single bytes, the size of one record in a scan
            // reply.
            return 36;
        }
    }

    /** Header of an extended Wi-Fi scan reply: u32Num records follow; flag 1 marks the last reply. */
    public static class HI_P2P_S_WIFI_LIST_EXT {
        public int u32Num;
        public int flag;

        public HI_P2P_S_WIFI_LIST_EXT(byte[] data) {
            // 8 bytes; the SWifiAp_Ext records follow from offset 8 of the same reply.
            ByteBuffer b = wrap(data, 8);
            u32Num = b.getInt();
            flag = b.getInt();
        }
    }

    /** One access point of an extended scan: 64-byte SSID, Mode, EncType, Channel, Signal. */
    public static class SWifiAp_Ext {
        public byte[] strSSID;
        public byte Mode;
        public byte EncType;
        public byte Channel;
        public byte Signal;

        /**
         * Reads 68 bytes from pos without padding, so data must hold at least pos + 68 bytes or
         * arraycopy and the index reads throw. With the 8-byte list header in front, record n
         * starts at 8 + 68 * n.
         */
        public SWifiAp_Ext(byte[] data, int pos) {
            strSSID = new byte[64];
            System.arraycopy(data, pos, strSSID, 0, 64);
            Mode = data[pos + 64];
            EncType = data[pos + 65];
            Channel = data[pos + 66];
            Signal = data[pos + 67];
        }
    }

    /** Recording settings: u32Channel, u32Enable, u32FileLen (seconds per file), u32Stream. */
    public static class HI_P2P_S_REC_AUTO_PARAM {
        public int u32Channel;
        public int u32Enable;
        public int u32FileLen;
        public int u32Stream;

        public HI_P2P_S_REC_AUTO_PARAM(byte[] data) {
            // 16 bytes, four ints; parseContent writes them back in the same order.
            ByteBuffer b = wrap(data, 16);
            u32Channel = b.getInt();
            u32Enable = b.getInt();
            u32FileLen = b.getInt();
            u32Stream = b.getInt();
        }

        public byte[] parseContent() {
            return alloc(16).putInt(u32Channel).putInt(u32Enable).putInt(u32FileLen).putInt(u32Stream).array();
        }
    }

    /** Recording schedule: u32Channel, u32QtType, then 7 days of 48 half-hour slots. */
    public static class HI_P2P_QUANTUM_TIME {
        public int u32Channel;
        public int u32QtType;
        /**
         * Seven rows of 48 bytes; the constructor fills these arrays in place rather than
         * replacing them.
         */
        public byte[][] sDayData = new byte[7][48];

        public HI_P2P_QUANTUM_TIME(byte[] data) {
            // 344 = 8 header bytes + 7 * 48.
            ByteBuffer b = wrap(data, 344);
            u32Channel = b.getInt();
            u32QtType = b.getInt();
            for (byte[] day : sDayData) {
                b.get(day);
            }
        }

        public byte[] parseContent() {
            ByteBuffer b = alloc(344).putInt(u32Channel).putInt(u32QtType);
            // Each row must keep 48 bytes: a longer row overflows the 344-byte buffer, a shorter
            // one shifts the following days and leaves zeros at the end.
            for (byte[] day : sDayData) {
                b.put(day);
            }
            return b.array();
        }
    }

    /** SD card: u32Status (0 none, 1 present), u32Space and u32LeftSpace in KB. */
    public static class HI_P2P_S_SD_INFO {
        public int u32Status;
        public int u32Space;
        public int u32LeftSpace;

        public HI_P2P_S_SD_INFO(byte[] data) {
            // 12 bytes: three ints.
            ByteBuffer b = wrap(data, 12);
            u32Status = b.getInt();
            u32Space = b.getInt();
            u32LeftSpace = b.getInt();
        }
    }

    /** SD card state: u32Status (1 present), s32format (1 formatting, 0 done, -1 failed). */
    public static class SD_STATE {
        public int u32Status;
        public int s32format;

        public SD_STATE(byte[] data) {
            // 8 bytes: two ints.
            ByteBuffer b = wrap(data, 8);
            u32Status = b.getInt();
            s32format = b.getInt();
        }
    }

    /** One motion detection area (1-4): enable, rectangle and sensitivity. */
    public static class HI_P2P_S_MD_AREA {
        public int u32Area;
        public int u32Enable;
        public int u32X;
        public int u32Y;
        public int u32Width;
        public int u32Height;
        public int u32Sensi;

        public HI_P2P_S_MD_AREA(int u32Area, int u32Enable, int u32X, int u32Y, int u32Width, int u32Height, int u32Sensi) {
            this.u32Area = u32Area;
            this.u32Enable = u32Enable;
            this.u32X = u32X;
            this.u32Y = u32Y;
            this.u32Width = u32Width;
            this.u32Height = u32Height;
            this.u32Sensi = u32Sensi;
        }
    }

    /** Motion detection of one area: u32Channel, then the area's 7 ints. */
    public static class HI_P2P_S_MD_PARAM {
        public int u32Channel;
        public HI_P2P_S_MD_AREA struArea;

        public HI_P2P_S_MD_PARAM(int u32Channel, HI_P2P_S_MD_AREA struArea) {
            this.u32Channel = u32Channel;
            this.struArea = struArea;
        }

        /**
         * 32 bytes: the channel and seven area ints. Java evaluates constructor arguments left to
         * right, so the getInt calls take the area fields in wire order.
         */
        public HI_P2P_S_MD_PARAM(byte[] data) {
            ByteBuffer b = wrap(data, 32);
            u32Channel = b.getInt();
            struArea = new HI_P2P_S_MD_AREA(b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt(), b.getInt());
        }

        public byte[] parseContent() {
            // Writes the same 32-byte order the byte[] constructor reads; struArea must not be
            // null.
            return alloc(32).putInt(u32Channel).putInt(struArea.u32Area).putInt(struArea.u32Enable)
                    .putInt(struArea.u32X).putInt(struArea.u32Y).putInt(struArea.u32Width)
                    .putInt(struArea.u32Height).putInt(struArea.u32Sensi).array();
        }
    }

    /** A time on the camera's clock: year (short), month 1-12, day, weekday, hour, minute, second. */
    public static class STimeDay {
        public short year;
        public byte month;
        public byte day;
        public byte wday;
        public byte hour;
        public byte minute;
        public byte second;

        public STimeDay(byte[] data, int pos) {
            // Sized to pos + 8 so a time at the end of a short array reads zero-filled, then
            // positioned at pos. The year is a little-endian short, the rest single bytes.
            ByteBuffer b = wrap(data, pos + 8);
            b.position(pos);
            year = b.getShort();
            month = b.get();
            day = b.get();
            wday = b.get();
            hour = b.get();
            minute = b.get();
            second = b.get();
        }

        /** The 8 bytes of the time, in local time. */
        public static byte[] parseContent(long millis) {
            // Calendar in the phone's zone; MONTH is 0-based so 1 is added, and DAY_OF_WEEK runs
            // from 1 for Sunday to 7 for Saturday.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(millis);
            return alloc(8).putShort((short) c.get(Calendar.YEAR)).put((byte) (c.get(Calendar.MONTH) + 1))
                    .put((byte) c.get(Calendar.DAY_OF_MONTH)).put((byte) c.get(Calendar.DAY_OF_WEEK))
                    .put((byte) c.get(Calendar.HOUR_OF_DAY)).put((byte) c.get(Calendar.MINUTE))
                    .put((byte) c.get(Calendar.SECOND)).array();
        }

        public byte[] parseContent() {
            // Writes the fields back unchanged, 8 bytes.
            return alloc(8).putShort(year).put(month).put(day).put(wday).put(hour).put(minute).put(second).array();
        }

        private long millis(Calendar c) {
            // clear drops milliseconds and any leftover fields, so the result is a whole second;
            // the month is 1-based here and 0-based in Calendar.
            c.clear();
            c.set(year, month - 1, day, hour, minute, second);
            return c.getTimeInMillis();
        }

        /** The time read in the phone's time zone. */
        public long getTimeInMillis() {
            // Used to compare the camera's times with phone-clock instants.
            return millis(Calendar.getInstance());
        }

        /** The time read as UTC. */
        public long getTimeInMillis2() {
            // The same fields read in UTC: with the phone at UTC+2, fields of 12:00:00 give an
            // instant two hours later than getTimeInMillis does.
            return millis(Calendar.getInstance(TimeZone.getTimeZone("UTC")));
        }

        /** "yyyy-MM-dd HH:mm:ss". */
        @Override
        public String toString() {
            return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d", year, month, day, hour, minute, second);
        }
    }

    /** A recorded file: start and end time, event type, 3 spare, u32size (MB). */
    public static class HI_P2P_FILE_INFO {
        public STimeDay sStartTime;
        public STimeDay sEndTime;
        public byte EventType;
        public int u32size;

        public HI_P2P_FILE_INFO(byte[] data) {
            // Start and end times at offsets 0 and 8, EventType at 16; positioning to 20 skips the
            // spare bytes 17-19 before the size int, 24 bytes in all.
            sStartTime = new STimeDay(data, 0);
            sEndTime = new STimeDay(data, 8);
            ByteBuffer b = wrap(data, 24);
            b.position(16);
            EventType = b.get();
            b.position(20);
            u32size = b.getInt();
        }

        public static int sizeof() {
            // Size of one record in a file list reply.
            return 24;
        }
    }

    /** Request for the recorded files between two times: u32Chn, start, end, EventType, 3 spare, type. */
    public static class HI_P2P_S_PB_LIST_REQ {
        public static byte[] parseContent(int u32Chn, long startTime, long endTime, byte eventType, int type) {
            // 28 bytes: 4 + 8 + 8 + 1 + 3 + 4; both times are encoded in the phone's local zone
            // through STimeDay.parseContent(long).
            return alloc(28).putInt(u32Chn).put(STimeDay.parseContent(startTime)).put(STimeDay.parseContent(endTime))
                    .put(eventType).put(new byte[3]).putInt(type).array();
        }
    }

    /**
     * Header of one queued audio or video frame: u32AVFrameFlag (the kind: "HXVF" video,
     * "HXAF" audio), u32AVFrameLen (bytes that follow), u32AVFramePTS, u32VFrameType (1 key frame).
     */
    public static class HI_P2P_S_AVFrame {
        public static final int SIZE = 16;
        public int u32AVFrameFlag;
        public int u32AVFrameLen;
        public int u32AVFramePTS;
        public int u32VFrameType;

        public HI_P2P_S_AVFrame(byte[] data) {
            // 16 bytes of four ints; u32AVFrameLen bytes of frame data follow the header.
            ByteBuffer b = wrap(data, SIZE);
            u32AVFrameFlag = b.getInt();
            u32AVFrameLen = b.getInt();
            u32AVFramePTS = b.getInt();
            u32VFrameType = b.getInt();
        }

        public static byte[] parseContent(int u32AVFrameFlag, int u32AVFrameLen, int u32AVFramePTS, int u32VFrameType) {
            return alloc(SIZE).putInt(u32AVFrameFlag).putInt(u32AVFrameLen).putInt(u32AVFramePTS).putInt(u32VFrameType).array();
        }
    }

    /** A range of a cloud file still to download: u32Start, u32End. */
    public static class HI_Oss_DownLoad2File implements java.io.Serializable {
        public int u32Start;
        public int u32End;

        /**
         * Leaves both fields 0 for callers that set them directly.
         */
        public HI_Oss_DownLoad2File() {
        }

        public HI_Oss_DownLoad2File(byte[] data) {
            // 8 bytes: two ints.
            ByteBuffer b = wrap(data, 8);
            u32Start = b.getInt();
            u32End = b.getInt();
        }

        public static byte[] parseContent(int u32Start, int u32End) {
            return alloc(8).putInt(u32Start).putInt(u32End).array();
        }
    }
}
