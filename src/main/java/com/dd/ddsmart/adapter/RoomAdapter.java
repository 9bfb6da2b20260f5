/*
 * Shows rooms as labels, giving the room whose isCurrent is true the fill drawable and every other
 * room the second drawable. The adapter holds its own list, which starts empty and is filled by
 * copying rooms from RoomManager or from a given list. Rows only change after setData or one of
 * the refreshRoom methods runs, and each of these ends with notifyDataSetChanged. A click reports
 * the row position stored in the tag to the listener set through setItemClickListener.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.manager.RoomManager;
import com.dd.ddsmart.model.Room;

import java.util.ArrayList;
import java.util.List;

public class RoomAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<Room> roomList;

    public RoomAdapter(Context context) {
        this.context = context;
        roomList = new ArrayList<>();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.room_adapter_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder roomVH = (ViewHolder) holder;
        Room room = roomList.get(position);
        // Both branches set a background, so a reused row never keeps the previous room's look.
        if (room.isCurrent()) {
            roomVH.room_name.setBackgroundResource(R.drawable.shape_radius_fill_bule);
        } else {
            roomVH.room_name.setBackgroundResource(R.drawable.shape_radius_bule);
        }

        roomVH.room_name.setText(room.getName());
        roomVH.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return roomList.size();
    }

    /**
     * Has the same effect as refreshRoom(): it replaces the held rooms with those from
     * RoomManager.getRooms().
     */
    public void setData() {
        roomList.clear();
        roomList.addAll(RoomManager.getRooms());
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView room_name;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            room_name = itemView.findViewById(R.id.room_name);
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick((Integer) itemView.getTag()));
        }
    }

    public void refreshRoom() {
        roomList.clear();
        roomList.addAll(RoomManager.getRooms());
        notifyDataSetChanged();
    }

    /**
     * The given rooms are copied, so later changes to the caller's list do not show until another
     * refresh runs.
     */
    public void refreshRoom(List<Room> roomList) {
        this.roomList.clear();
        this.roomList.addAll(roomList);
        notifyDataSetChanged();
    }

    /**
     * 已知bug：只能更新已有列表的房间。
     */
    public void refreshRoom(Room room) {
        // Writes the given room into the list returned by RoomManager.getRooms(), at the place of
        // the first room with the same id, then shows that list. If no id matches, nothing is
        // replaced and the list is shown as it was.
        roomList.clear();
        for (Room r : RoomManager.getRooms()) {
            if (r.getId() == room.getId()) {
                RoomManager.getRooms().set(RoomManager.getRooms().indexOf(r), room);
                break;
            }
        }
        roomList.addAll(RoomManager.getRooms());
        notifyDataSetChanged();
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
