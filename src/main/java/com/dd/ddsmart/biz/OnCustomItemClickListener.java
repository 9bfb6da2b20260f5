/*
 * Callback for list items that separates taps from long presses by position.
 */
package com.dd.ddsmart.biz;

public interface OnCustomItemClickListener {
    void onItemClick(int position);

    void onItemLongClick(int position);
}
