/*
 * Shows rooms as a single-choice list. checkPosition holds the index of the checked room, or -1
 * for none, and each bind checks only the row at that index. A tap moves checkPosition to the
 * tapped row and rebinds all rows so the old check clears; getRoom turns the index back into a
 * Room.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.Room;

import java.util.List;

public class ChooseRoomAdapter extends RecyclerView.Adapter<ChooseRoomAdapter.ViewHolder> {
    private Context context;
    private List<Room> rooms;
    /**
     * -1 means no room is chosen, and getRoom returns null in that case.
     */
    private int checkPosition = -1;

    public ChooseRoomAdapter(Context context, List<Room> rooms) {
        this.context = context;
        this.rooms = rooms;
    }

    public Room getRoom() {
        if(checkPosition == -1){
            return null;
        } else{
            return rooms.get(checkPosition);
        }
    }

    /**
     * Scans every room, so if two rooms share roomId the later one wins: ids [3,5,3] with roomId 3
     * give index 2. If nothing matches, checkPosition keeps its old value.
     */
    public void setCheck(int roomId){
        for(int i = 0; i < rooms.size(); i++) {
            if (rooms.get(i).getId() == roomId) {
                checkPosition = i;
            }
        }
    }


    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Room room = rooms.get(position);
        holder.tvName.setText(room.getName());
        holder.cbRoom.setChecked(position == checkPosition);
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_room, parent, false));
    }

    @Override
    public int getItemCount() {
        return rooms.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        CheckBox cbRoom;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvRoomName);
            cbRoom = itemView.findViewById(R.id.cbRoom);
            itemView.setOnClickListener(v -> {
                // The tag holds the position stored by onBindViewHolder, so the check moves to the
                // room this recycled row currently shows.
                checkPosition = (int)itemView.getTag();
                notifyDataSetChanged();
            });
        }
    }
}
