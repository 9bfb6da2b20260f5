/*
 * Shows device types as a choice list. Each row has the type name and a chosen/unchosen image from
 * the item's checked flag. The selection lives in the IrDeviceAdd items, so changing it means
 * changing their flags and notifying the adapter. A tap passes the row position to the listener,
 * which can also be read back.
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
import com.dd.ddsmart.model.IrDeviceAdd;

import java.util.List;

public class FastMatchTypeAdapter extends RecyclerView.Adapter<FastMatchTypeAdapter.FastMatchTypeViewHolder> {

    private Context context;
    private List<IrDeviceAdd> adds;
    private OnItemClickListener onItemClickListener;

    public FastMatchTypeAdapter(Context context, List<IrDeviceAdd> adds) {
        this.context = context;
        this.adds = adds;
    }

    /**
     * Returns the listener currently set, or null if none has been set yet.
     */
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public FastMatchTypeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FastMatchTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.fast_match_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FastMatchTypeViewHolder holder, int position) {
        IrDeviceAdd add = adds.get(position);
        // Each bind sets the image, so recycled rows match the current flag.
        if (add.isChecked()) {
            holder.fast_match_type_img.setImageResource(R.mipmap.family_manage_choose);
        } else {
            holder.fast_match_type_img.setImageResource(R.mipmap.family_manage_unchoose);
        }
        holder.fast_match_type_name.setText(add.getName());
        // Stored so the click handler can report this row's position.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return adds.size();
    }

    class FastMatchTypeViewHolder extends RecyclerView.ViewHolder{

        private ImageView fast_match_type_img;
        private TextView fast_match_type_name;

        public FastMatchTypeViewHolder(@NonNull View itemView) {
            super(itemView);
            fast_match_type_img = itemView.findViewById(R.id.fast_match_type_img);
            fast_match_type_name = itemView.findViewById(R.id.fast_match_type_name);
            // Needs a listener before the first tap. The index it receives refers to adds.
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
