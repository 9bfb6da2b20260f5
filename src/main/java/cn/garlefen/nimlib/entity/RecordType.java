/*
 * Integer codes for three doorbell record kinds: ring, alarm and low battery.
 */
package cn.garlefen.nimlib.entity;

/**
 * 记录类型
 */

public class RecordType {
    public static final int RECORD_DOORBELL_RING = 0;
    public static final int RECORD_DOORBELL_ALARM = 1;
    public static final int RECORD_DOORBELL_LOW_BATTERY = 2;

}
