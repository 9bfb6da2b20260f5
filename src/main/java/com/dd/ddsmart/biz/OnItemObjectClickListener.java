/*
 * Callback for list taps that hands over the clicked item object itself.
 */
package com.dd.ddsmart.biz;

/**
 * 自定义列表适配器点击监听器
 */

public interface OnItemObjectClickListener {
    void onItemObjectClick(Object object);
}
