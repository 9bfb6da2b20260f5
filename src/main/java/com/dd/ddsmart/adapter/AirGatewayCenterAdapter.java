/*
 * Shows a list of strings in a RecyclerView, one row per string, with each row's TextView set to
 * that string. The adapter keeps the list reference the caller passes in and reads it on every
 * count and bind. It also holds a selected position that callers may set and read, but the binding
 * code never consults it.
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

import java.util.ArrayList;
import java.util.List;

public class AirGatewayCenterAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<String> airGatewaylist;
    /**
     * Position stored by setThisPosition and returned by getthisPosition. It starts at 0, and
     * nothing else in this class changes it.
     */
    private int thisPosition;
    private List<String> groupList = new ArrayList<>();

    public AirGatewayCenterAdapter(Context context, List<String> airGatewaylist) {
        this.context = context;
        this.airGatewaylist = airGatewaylist;
    }

    public void setData(List<String> airGatewaylist) {
        // Only swaps the list reference; no notify call follows, so the view shows the new list
        // only after the caller triggers a refresh.
        this.airGatewaylist = airGatewaylist;
    }

    public int getthisPosition() {
        return thisPosition;
    }

    public void setThisPosition(int thisPosition) {
        this.thisPosition = thisPosition;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.airgateway_adapter_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(inflate);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder mHolder = (ViewHolder) holder;
        String airGatewayBean = airGatewaylist.get(position);
        mHolder.tvAirGattewayName.setText(airGatewayBean);

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return airGatewaylist.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView tvAirGattewayName;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvAirGattewayName = itemView.findViewById(R.id.tvAirGattewayName);
        }
    }
}
