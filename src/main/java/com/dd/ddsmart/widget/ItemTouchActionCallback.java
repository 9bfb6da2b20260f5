package com.dd.ddsmart.widget;

/**
 * Receives drag reorders: onMove while an item passes another, onMoved after the helper has moved
 * it.
 */
public interface ItemTouchActionCallback {
    void onMove(int fromPosition, int toPosition);

    void onMoved(int fromPosition, int toPosition);
}
