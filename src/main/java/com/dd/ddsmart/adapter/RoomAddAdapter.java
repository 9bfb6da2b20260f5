/*
 * Shows a plain list of RoomAdd names, one text row each. The adapter keeps the caller's list by
 * reference, so edits to that list appear after the caller calls a notify method. Each bind stores
 * the row position in the item view's tag, and a click passes that position to the
 * OnItemClickListener, which must be set before any row is clicked.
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
import com.dd.ddsmart.model.RoomAdd;

import java.util.List;

public class RoomAddAdapter extends RecyclerView.Adapter {

    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<RoomAdd> list;

    public RoomAddAdapter(Context context, List<RoomAdd> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FamilyAddRoomViewHolder(LayoutInflater.from(context).inflate(R.layout.room_add_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FamilyAddRoomViewHolder addRoomViewHolder = (FamilyAddRoomViewHolder) holder;
        RoomAdd roomAdd = list.get(position);
        addRoomViewHolder.room_name.setText(roomAdd.getName());

        // The tag is rewritten on each bind, so a reused row reports the position it now shows,
        // not the one it was created for.
        addRoomViewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FamilyAddRoomViewHolder extends RecyclerView.ViewHolder {

        private TextView room_name;

        public FamilyAddRoomViewHolder(@NonNull View itemView) {
            super(itemView);

            room_name = itemView.findViewById(R.id.room_name);
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick((Integer) itemView.getTag()));
        }
    }
}
