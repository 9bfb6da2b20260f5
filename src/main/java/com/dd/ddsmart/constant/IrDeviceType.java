package com.dd.ddsmart.constant;

/**
 * Numeric IR device type ids; the numbering does not follow the order listed here.
 */
public interface IrDeviceType {
    // 匹配的遥控器
    int TID_MATCH = -2;

    // 自定义红外设备
    int TID_CUSTOM = 0;

    // 空调
    int TID_AIR = 1;

    // 电视
    int TID_TV = 2;

    // 电视盒子
    int TID_TV_BOX = 3;

    // 投影仪
    int TID_PROJECTOR = 8;

    // 风扇
    int TID_FAN = 5;

    // 网络盒子
    int TID_NET_BOX = 10;
}
