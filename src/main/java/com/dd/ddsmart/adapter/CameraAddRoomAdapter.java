/*
 * Lists room names and reports a tapped room's position to a listener. The text color is either
 * the primary color or black, chosen at construction and applied on every bind. The two-argument
 * constructor keeps the default, the primary color.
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
import com.dd.ddsmart.model.Room;

import java.util.List;

/**
 * 显示房间名称的列表 adapter
 */
public class CameraAddRoomAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<Room> rooms;
    private OnItemClickListener onItemClickListener;
    /**
     * True selects R.color.colorPrimary for the room name, false selects R.color.text_black.
     */
    private boolean textIsBlue = true;

    public CameraAddRoomAdapter(Context context, List<Room> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    public CameraAddRoomAdapter(Context context, List<Room> rooms, boolean isBlue) {
        this.context = context;
        this.rooms = rooms;
        textIsBlue = isBlue;
    }

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CameraAddRoomViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.camera_add_room_item, parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        CameraAddRoomViewHolder viewHolder = (CameraAddRoomViewHolder)holder;

        viewHolder.camera_room_name.setText(rooms.get(position).getName());

        // Both branches set the color on every bind. textIsBlue has no setter, so all rows of one
        // adapter share one color.
        if (textIsBlue) {
            viewHolder.camera_room_name.setTextColor(context.getResources().getColor(R.color.colorPrimary));
        } else  {
            viewHolder.camera_room_name.setTextColor(context.getResources().getColor(R.color.text_black));
        }

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class CameraAddRoomViewHolder extends RecyclerView.ViewHolder
    {
        private TextView camera_room_name;

        public CameraAddRoomViewHolder(@NonNull View itemView) {
            super(itemView);
            camera_room_name = itemView.findViewById(R.id.camera_room_name);
            // The position comes from the tag set in onBindViewHolder. The listener passed to
            // setItemClickListener must be set before any tap, because it is called directly.
            itemView.setOnClickListener(v -> {onItemClickListener.onItemClick((Integer) v.getTag());
                });
        }
    }
}
