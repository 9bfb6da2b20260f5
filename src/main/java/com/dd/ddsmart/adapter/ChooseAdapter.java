/*
 * Lists either gateways or families by name in one row layout, with the kind fixed by the type
 * given at construction. Items come from an untyped list and are cast by type, so the list must
 * hold Gateway objects for TYPE_GATEWAY and Family objects for TYPE_FAMILY. A tap looks up the
 * item by the position in the row's tag and notifies two listeners, the object listener first,
 * then the position listener.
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
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.dd.ddsmart.model.Family;
import com.dd.ddsmart.model.Gateway;

import java.util.List;

public class ChooseAdapter extends RecyclerView.Adapter<ChooseAdapter.ViewHolder> {

    public static final int TYPE_GATEWAY = 1;
    public static final int TYPE_FAMILY = 2;
    private OnItemClickListener onItemClickListener;
    private OnItemObjectClickListener onItemObjectClickListener;
    private int type;
    private Context context;
    private List data;

    public ChooseAdapter(List data, Context context, int type) {
        this.data = data;
        this.context = context;
        this.type = type;
    }

    public Object getItem(int position) {
        return data.get(position);
    }

    public void setOnItemObjectClickListener(OnItemObjectClickListener onItemObjectClickListener) {
        this.onItemObjectClickListener = onItemObjectClickListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_choose,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // A type other than TYPE_GATEWAY or TYPE_FAMILY matches no case, so the name is not set
        // and the row keeps its earlier text.
        switch (type) {
            case TYPE_GATEWAY:
                Gateway gateway = (Gateway) getItem(position);
                holder.tvName.setText(gateway.getName());
                break;
            case  TYPE_FAMILY:
                Family family = (Family) getItem(position);
                holder.tvName.setText(family.getName());
                break;
        }
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tvName);
            itemView.setOnClickListener(v -> {
                onItemClick((int)v.getTag());
            });
        }
    }

    /**
     * Both listeners are called directly, so both must be set before any tap. For position 3, the
     * object listener gets getItem(3), and then the position listener gets 3.
     */
    private void onItemClick(int position) {
        onItemObjectClickListener.onItemObjectClick(getItem(position));
        onItemClickListener.onItemClick(position);
    }
}
