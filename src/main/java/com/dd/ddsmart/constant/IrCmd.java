package com.dd.ddsmart.constant;

/**
 * Command keys are the Chinese button labels themselves, so a lookup matches only these exact
 * strings.
 */
public interface IrCmd {
    String POWER = "电源";     // 电源

    String VOL_UP = "音量+";   //音量+
    String VOL_DOWN = "音量-"; //音量-

    String CH_UP = "频道+";    // 频道+
    String CH_DOWN = "频道-";  // 频道-

    /**
     * The only key that is not a Chinese label.
     */
    String OK = "OK";      // OK
    String UP = "上";      // 上
    String DOWN = "下";    // 下
    String LEFT = "左";    // 左
    String RIGHT = "右";   // 右

    String PIC_UP = "放大";     // 放大
    String PIC_DOWN = "缩小";   // 缩小

    String BACK = "返回";      // 返回
    String MENU = "菜单";      // 菜单
    String MUTE = "静音";      // 静音
    String SIGNAL = "信号源";  // 信号源

    String SPEED = "风速";    // 风速
    String TIME = "定时";     // 定时
    String WAVE = "摆风";     // 摆风
    String WIND = "风类";     //风类
}
