/*
 * Shows the IrMode entries from an infrared search as a RecyclerView list, one text row per entry
 * showing its model. Each bound row carries its position as its view tag. A tap passes that
 * position to the registered OnItemClickListener, so the caller maps it back into the same list it
 * gave the adapter.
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
import com.dd.ddsmart.model.IrMode;

import java.util.List;

/**
 * 智能红外添加搜索列表适配器
 */

public class IrAddSearchAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * The list is held by reference, so the adapter sees the caller's changes, but rows only
     * redraw after a notify call.
     */
    private List<IrMode> findList;
    private OnItemClickListener onItemClickListener;

    /**
     * This must be set before any row is tapped, because the click handler calls the listener
     * without a null check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public IrAddSearchAdapter(Context context, List<IrMode> findList) {
        this.context = context;
        this.findList = findList;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new IrAddSearchViewHolder(LayoutInflater.from(context).inflate(R.layout.ir_add_search_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        IrAddSearchViewHolder viewHolder = (IrAddSearchViewHolder) holder;
        viewHolder.ir_search_name.setText(findList.get(position).getModel());
        // The tag holds the bound position, which the holder's click handler reads back. Rebinding
        // a recycled view overwrites it with the new position.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return findList.size();
    }

    class IrAddSearchViewHolder extends RecyclerView.ViewHolder{

        private TextView ir_search_name;

        public IrAddSearchViewHolder(@NonNull View view) {
            super(view);
            ir_search_name = view.findViewById(R.id.ir_search_name);

            view.setOnClickListener(v -> onItemClickListener.onItemClick((Integer) view.getTag()));
        }
    }
}
