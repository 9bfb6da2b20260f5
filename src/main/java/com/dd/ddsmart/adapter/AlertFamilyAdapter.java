/*
 * Lists families with their alert counts and opens the alert screen for a family when its row is
 * tapped. Each row stores its position as its tag. The click handler reads that position back and
 * looks the family up in the current list, so setData also changes what a tap opens.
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
import com.dd.ddsmart.activity.AlertActivity;
import com.dd.ddsmart.model.AlertFamily;

import java.util.List;

public class AlertFamilyAdapter extends RecyclerView.Adapter<AlertFamilyAdapter.ViewHolder> {

    private Context context;
    private List<AlertFamily> list;

    public AlertFamilyAdapter(List<AlertFamily> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_alert_family,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        AlertFamily bean = list.get(position);
        holder.tvFamilyName.setText(bean.getFamilyName());
        // Counts are capped for display: 150 shows "99+", 0 hides the badge, and 7 shows "7". Each
        // branch sets visibility explicitly because a recycled row may carry the badge state of an
        // earlier family.
        if (bean.getAlertCount() > 99){
            holder.tvCount.setText("99+");
            holder.tvCount.setVisibility(View.VISIBLE);
        } else if (bean.getAlertCount() == 0){
                holder.tvCount.setVisibility(View.GONE);
        }  else {
            holder.tvCount.setVisibility(View.VISIBLE);
            holder.tvCount.setText(bean.getAlertCount() + "");
        }

       holder.itemView.setTag(position);
    }

    public void setData(List<AlertFamily> data){
        this.list = data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        TextView tvFamilyName , tvCount;

        public ViewHolder(View itemView) {
            super(itemView);
            tvFamilyName = itemView.findViewById(R.id.tvFamilyName);
            tvCount = itemView.findViewById(R.id.tvCount);
            itemView.setOnClickListener(v -> {
                // The tag set in onBindViewHolder gives the position, and the family id of that
                // item is passed to AlertActivity.start.
                int position = (int) v.getTag();
                AlertFamily bean = list.get(position);
                AlertActivity.start(context,bean.getFamilyId());
            });
        }
    }
}
