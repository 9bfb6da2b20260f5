/*
 * Lists cameras found by HiSearchSDK, one row per result, showing its uid and ip. A tap passes the
 * row position to the listener from setItemClickListener, so the caller can look up the chosen
 * result in its own list.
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
import com.velrevia.tools.HiSearchSDK;

import java.util.List;

public class HxWifiListAdapter extends RecyclerView.Adapter {

    private Context context;
    /**
     * Search results from the caller, held by reference. Its size gives the row count.
     */
    private List<HiSearchSDK.HiSearchResult> list;
    private OnItemClickListener onItemClickListener;

    public void setItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Takes the list first and the context second, the reverse of the other adapters here.
     */
    public HxWifiListAdapter(List<HiSearchSDK.HiSearchResult> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.hx_add_camera_wifi_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.txt_camera_uid.setText(list.get(position).uid);
        viewHolder.txt_camera_ip.setText(list.get(position).ip);
        // Written on every bind and read back as the position passed to the listener.
        viewHolder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private TextView txt_camera_uid;
        private TextView txt_camera_ip;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            txt_camera_uid = itemView.findViewById(R.id.txt_camera_uid);
            txt_camera_ip = itemView.findViewById(R.id.txt_camera_ip);
            // The listener must be set before a row is tapped.
            itemView.setOnClickListener((v) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
