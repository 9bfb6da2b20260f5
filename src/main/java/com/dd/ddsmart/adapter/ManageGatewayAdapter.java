/*
 * Lists gateways by name, with a disabled icon for any gateway that is not enabled. Tapping a row
 * reads its position from the view tag set during binding. It then passes the Gateway object
 * itself to the click listener. The list is kept by reference, not copied, so changes show after a
 * notify call.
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
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.dd.ddsmart.model.Gateway;

import java.util.List;

public class ManageGatewayAdapter extends RecyclerView.Adapter<ManageGatewayAdapter.ViewHolder> {
    private List<Gateway> gatewayList;
    private Context context;
    private OnItemObjectClickListener onItemObjectClickListener;

    public void setOnItemObjectClickListener(OnItemObjectClickListener onItemObjectClickListener) {
        this.onItemObjectClickListener = onItemObjectClickListener;
    }

    public ManageGatewayAdapter(List<Gateway> gatewayList, Context context) {
        this.gatewayList = gatewayList;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Gateway gateway = gatewayList.get(position);
        holder.tvGateway.setText(gateway.getName());
        // GONE for enabled gateways, so no space is left where the icon would be.
        holder.ivDisable.setVisibility(gateway.isEnable() ? View.GONE : View.VISIBLE);
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_manage_gateway, parent, false));
        return holder;
    }

    @Override
    public int getItemCount() {
        return gatewayList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGateway;
        ImageView ivDisable;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvGateway = itemView.findViewById(R.id.tvGateway);
            ivDisable = itemView.findViewById(R.id.ivDisable);

            // The listener is read only when a row is tapped, so it may be set after construction.
            // It must be set before the first tap, since it is not null-checked.
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                onItemObjectClickListener.onItemObjectClick(gatewayList.get(position));
            });
        }
    }
}
