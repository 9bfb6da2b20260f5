/*
 * Holds one-byte opcodes: REQUEST_ ones for outgoing packets and RESPONSE_ ones for incoming
 * packets. Values above 0x7F need the cast because Java bytes are signed, so 0xE4 is stored as
 * -28. A received byte must be compared with these constants, not with the int 0xE4.
 */
package com.gartalin.mesh.attributes;

public final class Opcode {
    public static final byte REQUEST_COMMON = (byte) 0xE4;

    /**场景控制*/
    public static final byte REQUEST_SCENE = (byte) 0xC0;

    /**设备组别*/
    public static final byte REQUEST_DEVICE_GROUP = (byte) 0xDD;

    /**查看设备详细指令*/
    public static final byte REQUEST_DEVICE_DETAIL = (byte) 0xDA;

    public static final byte RESPONSE_SENSOR_DATA_REPORT = (byte) 0xEA;

    public static final byte RESPONSE_SCENE = (byte) 0xC1;
    public static final byte RESPONSE_DEVICE_GROUP = (byte) 0xD4;
    public static final byte RESPONSE_DEVICE_GROUP1 = (byte) 0xD5;
    public static final byte RESPONSE_DEVICE_GROUP2 = (byte) 0xD6;

    public static final byte RESPONSE_DEVICE_STATE_LIST = (byte) 0xDC;

    /**查看设备详细*/
    public static final byte RESPONSE_DEVICE_DETAIL = (byte) 0xDB;

}
