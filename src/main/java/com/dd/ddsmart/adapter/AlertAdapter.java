/*
 * Lists alerts in a RecyclerView, each row showing a text resource picked by the alert's type, its
 * formatted time, and a dot while the alert is unchecked. reverse, remove, clear and add all
 * change the list object handed to the constructor, and each ends by refreshing the whole view.
 * Each row stores its position as the view tag, which the click handler passes to the listener.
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
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.AlertManager;
import com.dd.ddsmart.model.Alert;

import java.util.Collections;
import java.util.List;

public class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.ViewHolder> {

    private Context context;
    private List<Alert> alerts;
    private OnItemClickListener onItemClickListener;

    public AlertAdapter(Context context, List<Alert> alerts) {
        this.context = context;
        this.alerts = alerts;
    }

    public Alert getItem(int position) {
        return alerts.get(position);
    }

    /**
     * Reverses the list in place, so positions and getItem results flip; calling it twice restores
     * the original order.
     */
    public void reverse() {
        Collections.reverse(alerts);
        notifyDataSetChanged();
    }
    /**
     * Removes only the first alert whose id matches, breaking out at once so the loop never
     * continues over the changed list. With no match, nothing is removed but the view still
     * refreshes.
     */
    public void remove(int id){
        for (Alert a:alerts) {
            if(a.getId()==id){
                alerts.remove(a);
                break;
            }
        }
        notifyDataSetChanged();
    }
    public void clear(){
        this.alerts.clear();
        notifyDataSetChanged();
    }

    public void add(List<Alert> al){
        this.alerts.addAll(al);
        notifyDataSetChanged();
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alert,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Alert item = getItem(position);
        holder.tvAlert.setText(AlertManager.getDescResIdByType(item.getType()));
        holder.tvTime.setText(Utils.getTime(item.getTime()));
        // A checked value of 1 hides the unread dot; any other value shows it.
        holder.ivDot.setVisibility(item.getChecked()==1?View.GONE: View.VISIBLE);
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvAlert, tvTime;
        ImageView ivDot;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvAlert = itemView.findViewById(R.id.tvAlert);
            tvTime = itemView.findViewById(R.id.tvTime);
            ivDot = itemView.findViewById(R.id.ivDot);
            itemView.setOnClickListener(v -> onItemClickListener.onItemClick((Integer) v.getTag()));
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }
}
