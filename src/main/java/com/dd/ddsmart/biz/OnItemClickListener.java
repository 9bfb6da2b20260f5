/*
 * Callback for list taps that reports only the clicked position.
 */
package com.dd.ddsmart.biz;

public interface OnItemClickListener {
    void onItemClick(int position);
}
