/*
 * Shows matching modes as a choice list. Each row has the mode name and a chosen/unchosen image
 * taken from the item's checked flag. The adapter only draws the selection: to move the mark, the
 * RemoteMatch flags must change and the adapter must be notified. A tap passes the row position to
 * the listener.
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
import com.dd.ddsmart.model.RemoteMatch;

import java.util.List;

public class FastMatchModeAdapter extends RecyclerView.Adapter<FastMatchModeAdapter.FastMatchModeViewHolder> {

    private Context context;
    /**
     * The caller's list, held by reference; the checked state is read from its items on every
     * bind.
     */
    private List<RemoteMatch> list;
    private OnItemClickListener onItemClickListener;

    public FastMatchModeAdapter(Context context, List<RemoteMatch> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public FastMatchModeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FastMatchModeViewHolder(LayoutInflater.from(context).inflate(R.layout.fast_match_mode_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FastMatchModeViewHolder holder, int position) {
        RemoteMatch match = list.get(position);
        // Both branches set the image, so a recycled row never keeps a stale mark.
        if (match.isChecked()) {
            holder.fast_match_mode_choose_iv.setImageResource(R.mipmap.family_manage_choose);
        } else {
            holder.fast_match_mode_choose_iv.setImageResource(R.mipmap.family_manage_unchoose);
        }
        holder.fast_match_mode_name.setText(match.getName());
        // The row's position, stored at bind and read back by the click handler below.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class FastMatchModeViewHolder extends RecyclerView.ViewHolder{

        private ImageView fast_match_mode_choose_iv;
        private TextView fast_match_mode_name;

        public FastMatchModeViewHolder(@NonNull View itemView) {
            super(itemView);
            fast_match_mode_choose_iv = itemView.findViewById(R.id.fast_match_mode_choose_iv);
            fast_match_mode_name = itemView.findViewById(R.id.fast_match_mode_name);
            // The listener must be set before any tap. It receives the position from the last
            // bind.
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
