/*
 * Shows rooms for management and lets the user reorder them by dragging. Each Room's isEdit flag
 * picks the row mode: in edit mode a handle area is shown, and touching it starts a drag through
 * the OnStartDragListener; otherwise an arrow image is shown. The drag machinery calls onMove from
 * the ItemTouchActionCallback interface, and onMove swaps rooms in the caller's list, which is
 * held by reference. The new order is therefore visible to the caller without copying anything
 * back. Clicks go to the listener set by setItemClickListener, using the holder's current adapter
 * position.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.model.Room;
import com.dd.ddsmart.widget.ItemTouchActionCallback;
import com.dd.ddsmart.widget.OnStartDragListener;

import java.util.Collections;
import java.util.List;

public class RoomManageAdapter extends RecyclerView.Adapter implements ItemTouchActionCallback {

    private Context context;
    private List<Room> roomList;
    private OnItemClickListener onItemClickListener;
    private OnStartDragListener onStartDragListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public RoomManageAdapter(Context context, List<Room> roomList, OnStartDragListener onStartDragListener) {
        this.context = context;
        this.roomList = roomList;
        this.onStartDragListener = onStartDragListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RoomManageViewHolder(LayoutInflater.from(context).inflate(R.layout.room_manage_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RoomManageViewHolder roomManageViewHolder = (RoomManageViewHolder) holder;
        Room room = roomList.get(position);

        roomManageViewHolder.room_manage_name.setText(room.getName());

        //按下拖动排序
        if (room.isEdit()) {
            roomManageViewHolder.room_manage_right_iv.setVisibility(View.GONE);
            roomManageViewHolder.room_manage_menu_cl.setVisibility(View.VISIBLE);
            // Returning true consumes every touch on the handle, so a press there starts a drag
            // instead of acting as a row click. The listener stays attached when the row later
            // leaves edit mode, but the handle is hidden then.
            roomManageViewHolder.room_manage_menu_cl.setOnTouchListener((view, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    onStartDragListener.onStartDrag(roomManageViewHolder);
                }
                return true;
            });
        } else {
            roomManageViewHolder.room_manage_right_iv.setVisibility(View.VISIBLE);
            roomManageViewHolder.room_manage_menu_cl.setVisibility(View.GONE);
        }
        // After a drag this tag can be stale, because notifyItemMoved does not bind the row again;
        // a click reports the current adapter position instead.
        roomManageViewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    @Override
    public void onMove(int fromPosition, int toPosition) {
        //交换数据
        Collections.swap(roomList, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onMoved(int fromPosition, int toPosition) {

    }

    public class RoomManageViewHolder extends RecyclerView.ViewHolder {

        private TextView room_manage_name;
        private ConstraintLayout room_manage_menu_cl;
        private ImageView room_manage_right_iv;

        public RoomManageViewHolder(@NonNull View itemView) {
            super(itemView);

            room_manage_name = itemView.findViewById(R.id.room_manage_name);
            room_manage_menu_cl = itemView.findViewById(R.id.room_manage_menu_cl);
            room_manage_right_iv = itemView.findViewById(R.id.room_manage_right_iv);

            itemView.setOnClickListener((view -> {
                // The position is read at click time. NO_POSITION, which RecyclerView returns
                // while a row has no valid place in the data, is skipped so no invalid index
                // reaches the listener.
                int adapterPosition = getAdapterPosition();
                if (adapterPosition != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(adapterPosition);
                }
            }));
        }
    }
}
