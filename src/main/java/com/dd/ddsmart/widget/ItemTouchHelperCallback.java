/*
 * Drag-only ItemTouchHelper callback that turns RecyclerView reorders into ItemTouchActionCallback
 * calls. The allowed drag directions come from the constructor flags. Long-press dragging and
 * swiping are both off, so a drag begins only when the caller starts it through
 * ItemTouchHelper.startDrag. A dragged item is raised by setting translationZ when it is picked up
 * and is lowered again in clearView.
 */
package com.dd.ddsmart.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class ItemTouchHelperCallback extends ItemTouchHelper.Callback {

    public static final int DRAG_FLAGS_ALL = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT
            | ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    public static final int DRAG_FLAGS_VERTICAL = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
    public static final int DRAG_FLAGS_HORIZONTAL = ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
    private ItemTouchActionCallback mActionCallback;
    private int mDragFlags;

    public ItemTouchHelperCallback(ItemTouchActionCallback actionCallback) {
        // A flag of 0 allows no drag direction, so items cannot be moved with this constructor.
        this(0, actionCallback);
    }

    public ItemTouchHelperCallback(int dragFlag, ItemTouchActionCallback actionCallback) {
        mDragFlags = dragFlag;
        mActionCallback = actionCallback;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolde) {

        //不支持swipe操作
        return makeMovementFlags(mDragFlags, ItemTouchHelper.START);
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        super.onSelectedChanged(viewHolder, actionState);
        // Raising the held item lets it cast a shadow above its neighbours while it is dragged.
        // Selection ending, where viewHolder is null, is handled in clearView.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            viewHolder.itemView.setTranslationZ(10f);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Reports adapter positions before any change. Returning true tells the helper the move
        // was accepted, so it then calls onMoved with the same pair.
        mActionCallback.onMove(viewHolder.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onMoved(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, int fromPos, RecyclerView.ViewHolder target, int toPos, int x, int y) {
        super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
        // Reported after the superclass has adjusted scrolling for the moved item.
        mActionCallback.onMoved(fromPos, toPos);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Drops the item back to its resting elevation once the drag or animation ends.
        viewHolder.itemView.setTranslationZ(0f);
    }
}
