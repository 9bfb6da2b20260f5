/*
 * Lists custom infrared keys by key name and reports taps and long presses to an
 * OnCustomItemClickListener by position. onBindViewHolder stores each row's position in its tag,
 * and both handlers read that tag, so they pass the index of the IrDeviceCustom the row currently
 * shows.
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
import com.dd.ddsmart.biz.OnCustomItemClickListener;
import com.dd.ddsmart.model.IrDeviceCustom;

import java.util.List;

public class CustomIrAdapter extends RecyclerView.Adapter<CustomIrAdapter.CustomIrViewHolder> {
    private Context context;
    private List<IrDeviceCustom> customList;
    private OnCustomItemClickListener onCustomItemClickListener;

    public CustomIrAdapter(Context context, List<IrDeviceCustom> customList) {
        this.context = context;
        this.customList = customList;
    }

    /**
     * Must be called before any row is tapped, because both handlers call the listener without a
     * null check.
     */
    public void setOnCustomItemClickListener(OnCustomItemClickListener onCustomItemClickListener) {
        this.onCustomItemClickListener = onCustomItemClickListener;
    }

    @NonNull
    @Override
    public CustomIrViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        CustomIrViewHolder holder = new CustomIrViewHolder(LayoutInflater.from(context).inflate(R.layout.custom_ir_list_item,viewGroup,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull CustomIrViewHolder viewHolder, int i) {
        IrDeviceCustom custom = customList.get(i);
        viewHolder.custom_key_name.setText(custom.getKeyName());
        // Stored on every bind because holders are recycled, so the handlers report the position
        // of the key now shown, not the one the holder was first created for.
        viewHolder.itemView.setTag(i);
    }

    @Override
    public int getItemCount() {

        return customList.size();
    }

    class CustomIrViewHolder extends RecyclerView.ViewHolder {
        private TextView custom_key_name;
        public CustomIrViewHolder(@NonNull View itemView) {
            super(itemView);
            custom_key_name = itemView.findViewById(R.id.custom_key_name);
            itemView.setOnClickListener(v -> onCustomItemClickListener.onItemClick((int) itemView.getTag()));
            // Returning true consumes the long press, so the row does not also fire its plain
            // click.
            itemView.setOnLongClickListener(v -> {
                onCustomItemClickListener.onItemLongClick((int) itemView.getTag());
                return true;
            });
        }
    }
}
