package com.dd.ddsmart.model;

/**
 * 空气净化器
 */

public class AirPurifier extends WifiDevice {
}
