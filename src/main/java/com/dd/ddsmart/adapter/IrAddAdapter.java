/*
 * Shows IR device types that can be added, each row with an image resource and a name. A tap
 * passes the row position to the listener. getItem gives a lookup that returns null instead of
 * throwing past the end of the list.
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

public class IrAddAdapter extends RecyclerView.Adapter{

    private Context context;
    private List<IrDeviceAdd> irDeviceAdds;
    private OnItemClickListener onItemClickListener;

    public IrAddAdapter(Context context, List<IrDeviceAdd> irDeviceAdds) {
        this.context = context;
        this.irDeviceAdds = irDeviceAdds;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IrAddViewHolder(LayoutInflater.from(context).inflate(R.layout.ir_add_item, parent, false));
    }

    /**
     * Returns null when rawX is not below the size. Example: with 3 items, rawX 3 gives null; an
     * empty list always gives null.
     */
    public IrDeviceAdd getItem(int rawX) {
        if (irDeviceAdds.size() > 0 && irDeviceAdds.size() > rawX) {
            return irDeviceAdds.get(rawX);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IrAddViewHolder viewHolder = (IrAddViewHolder) holder;
        IrDeviceAdd irDeviceAdd = irDeviceAdds.get(position);
        // getImg is used directly as a drawable resource id.
        viewHolder.ir_add_img.setImageResource(irDeviceAdd.getImg());
        viewHolder.ir_add_name.setText(irDeviceAdd.getName());
        // The row's position, stored so the click handler can report it.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return irDeviceAdds.size();
    }

    class IrAddViewHolder extends RecyclerView.ViewHolder{

        private ImageView ir_add_img;
        private TextView ir_add_name;

        public IrAddViewHolder(@NonNull View itemView) {
            super(itemView);
            ir_add_img = itemView.findViewById(R.id.ir_add_img);
            ir_add_name = itemView.findViewById(R.id.ir_add_name);
            // The listener must be set before any tap. Its index refers to irDeviceAdds.
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
