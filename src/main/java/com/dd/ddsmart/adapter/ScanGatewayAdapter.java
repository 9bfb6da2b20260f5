/*
 * Lists gateways found by a scan, showing each one's MAC and UUID, and opens AddGatewayActivity
 * for the gateway whose row is clicked. New gateways come in through addGateway, which drops any
 * gateway whose UUID and MAC pair is already listed. The list belongs to the caller, is kept by
 * reference, and grows in place.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.AddGatewayActivity;
import com.dd.ddsmart.model.Gateway;

import java.util.List;

public class ScanGatewayAdapter extends RecyclerView.Adapter<ScanGatewayAdapter.ViewHolder> {
    private List<Gateway> gateways;
    private Context context;

    public ScanGatewayAdapter(List<Gateway> gateways, Context context) {
        this.gateways = gateways;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Gateway gateway = gateways.get(position);
        holder.tvMac.setText(gateway.getMac());
        holder.tvUuid.setText(gateway.getUuid());
        holder.itemView.setTag(position);
    }

    /**
     * A match needs both fields to be equal: with (u1, m1) listed, (u1, m1) is found but (u1, m2)
     * is not.
     */
    public boolean contains(String uuid, String mac) {
        for (Gateway gateway : gateways) {
            if (gateway.getUuid().equals(uuid) && gateway.getMac().equals(mac)) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_scan_gateway, parent, false));
    }

    @Override
    public int getItemCount() {
        return gateways.size();
    }

    public void addGateway(Gateway gateway) {
        if (contains(gateway.getUuid(), gateway.getMac())) {
            return;
        }
        // notifyDataSetChanged rebinds every row. Rows already shown keep their positions because
        // new gateways are only appended.
        gateways.add(gateway);
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvMac;
        TextView tvUuid;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvMac = itemView.findViewById(R.id.tvMac);
            tvUuid = itemView.findViewById(R.id.tvUuid);

            itemView.setOnClickListener(v -> {
                // The tag set in onBindViewHolder gives the list index. Only the UUID is sent to
                // AddGatewayActivity, under the key "uuid".
                int position = (int) itemView.getTag();
                Gateway gateway = gateways.get(position);
                Intent intent = new Intent(context, AddGatewayActivity.class);
                intent.putExtra("uuid", gateway.getUuid());
                context.startActivity(intent);
            });
        }
    }
}
