/*
 * Shows rooms in a RecyclerView, each row with the room name and either a fixed text marker for
 * the default room or a chosen/unchosen image for the others. A tap passes the row's position to
 * the listener given through setOnItemClickListener, which must be set before any row is tapped.
 * The caller's list is kept by reference, so the caller changes it and then notifies the adapter.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.model.RoomAdd;

import java.util.List;

public class FamilyAddRoomAdapter extends RecyclerView.Adapter{

    private Context context;
    /**
     * The caller's list, held by reference; getItemCount and binding read it live, so its size
     * must match what the adapter was last notified of.
     */
    private List<RoomAdd> list;
    private OnItemClickListener onItemClickListener;

    public FamilyAddRoomAdapter(Context context, List<RoomAdd> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FamilyAddRoomViewHolder(LayoutInflater.from(context).inflate(R.layout.family_manage_room_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        FamilyAddRoomViewHolder viewHolder = (FamilyAddRoomViewHolder) holder;
        RoomAdd roomAdd = list.get(position);
        // A default room shows the text and hides the image. Every branch sets both visibilities,
        // so a recycled row never keeps the other room's state.
        if (roomAdd.isDefault()) {
            viewHolder.family_add_room_choose_iv.setVisibility(View.GONE);
            viewHolder.family_add_room_choose_tv.setVisibility(View.VISIBLE);
        } else {
            viewHolder.family_add_room_choose_iv.setVisibility(View.VISIBLE);
            viewHolder.family_add_room_choose_tv.setVisibility(View.GONE);
            // The chosen mark comes only from the item's checked flag; redrawing it needs a change
            // to that flag followed by a notify call.
            if (roomAdd.isChecked()) {
                viewHolder.family_add_room_choose_iv.setImageResource(R.mipmap.family_manage_choose);
            } else {
                viewHolder.family_add_room_choose_iv.setImageResource(R.mipmap.family_manage_unchoose);
            }
        }
        viewHolder.family_add_room_name.setText(roomAdd.getName());
        // Each bind writes the row's position into its tag, so a recycled view always reports the
        // position it was last bound to.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FamilyAddRoomViewHolder extends RecyclerView.ViewHolder{

        private ImageView family_add_room_choose_iv;
        private TextView family_add_room_choose_tv;
        private TextView family_add_room_name;

        public FamilyAddRoomViewHolder(@NonNull View itemView) {
            super(itemView);
            family_add_room_choose_iv = itemView.findViewById(R.id.family_add_room_choose_iv);
            family_add_room_choose_tv = itemView.findViewById(R.id.family_add_room_choose_tv);
            family_add_room_name = itemView.findViewById(R.id.family_add_room_name);
            // The listener receives the position read from the tag, so it can index straight into
            // the caller's list.
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
