/*
 * Single-method callback that hands a RecyclerView view holder to its implementer.
 */
package com.dd.ddsmart.widget;

import android.support.v7.widget.RecyclerView;

public interface OnStartDragListener {
    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
