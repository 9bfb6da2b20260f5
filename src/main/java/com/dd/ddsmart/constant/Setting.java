/*
 * Holds app-wide limits, defaults and storage path pieces as compile-time constants; each path
 * string begins with a slash, so it appends to a parent path without an added separator.
 */
package com.dd.ddsmart.constant;

public interface Setting {
    /**
     * 最大房间数
     */
    int MAX_ROOM_COUNT = 18;
    /**
     * 默认电器操作秒数
     */
    int OPERATE_TIME_DEFAULT = 300;
    /**
     * 管理员密码
     */
    String ADMIN_PASSWORD = "ADMIN_PASSWORD_PLACEHOLDER";

    /**
     * 刷新数据超时
     */
    int REFRESH_TIMEOUT = 8000;

    /**
     * 主目录，包括缓存、log、版本，都在此文件夹下
     */
    String mainDir = "/ddzn";

    /**
     * 联网失败SSID缓存
     */
    String Cache = "/cache.txt";

    /**
     * 下载文件夹
     */
    String downloadDir = "/Download";
    /**
     * 实时报警图片
     */
    String alarmImage = "/AlarmImage";
}
