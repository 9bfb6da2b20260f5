/*
 * Callback for device list taps that passes the clicked item and its position.
 */
package com.dd.ddsmart.biz;

/**
 * 设备列表点击监听器
 */

public interface OnDeviceItemClickListener {
    void onItemClick(Object object, int position);
}
