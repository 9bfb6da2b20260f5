/*
 * Shows one flat list: IrRemote entries first, then the other objects. Any remote whose uuid
 * matches the current remote is marked as checked. Only IrRemote rows get an icon and a name
 * bound. Every row stores its position as the view tag, and a tap reports that position to the
 * listener, which must be set before the first tap.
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
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.model.IrRemote;

import java.util.ArrayList;
import java.util.List;

public class AddIrDeviceOneAdapter extends RecyclerView.Adapter{
    private Context context;
    /**
     * Remotes come first and the extra objects after them, so any position below irRemotes.size()
     * is a remote.
     */
    private List<Object> objectList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    public AddIrDeviceOneAdapter(Context context, List<IrRemote> irRemotes,List<Object> objects) {
        this.context = context;

        // Every remote whose uuid equals the current one's is checked, so duplicates of that uuid
        // are all marked. Checked flags that were already set are never cleared here.
        if(IrRemoteManager.getCurrentIrRemote() != null) {
            IrRemote remote = IrRemoteManager.getCurrentIrRemote();
            for (IrRemote remote1 : irRemotes) {
                if (remote1.getUuid().equals(remote.getUuid())) {
                    remote1.setChecked(true);
                }
            }
        }
        objectList.addAll(irRemotes);
        objectList.addAll(objects);
    }
    public void setOnItemClickListener(OnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddIrDeviceOneHolder(LayoutInflater.from(context).inflate(R.layout.add_ir_device_one_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddIrDeviceOneHolder irDeviceOneHolder = (AddIrDeviceOneHolder) holder;
        // Rows holding other objects get no data bound, only the tag below.
        if(objectList.get(position) instanceof IrRemote){
            IrRemote irRemote = (IrRemote) objectList.get(position);
            if(irRemote.isChecked()){
                irDeviceOneHolder.remote_choose.setImageResource(R.mipmap.family_manage_choose);
            }else {
                irDeviceOneHolder.remote_choose.setImageResource(R.mipmap.family_manage_unchoose);
            }
            irDeviceOneHolder.remote_name.setText(irRemote.getName());
        }
        // Set again on every bind, so a recycled view reports its new position when tapped.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    class AddIrDeviceOneHolder extends RecyclerView.ViewHolder {
        private ImageView remote_choose;
        private TextView remote_name;
        public AddIrDeviceOneHolder(@NonNull View itemView) {
            super(itemView);
            remote_choose = itemView.findViewById(R.id.remote_choose);
            remote_name = itemView.findViewById(R.id.remote_name);
            // onItemClickListener must be non-null by the time a row is tapped.
            itemView.setOnClickListener(view ->
                onItemClickListener.onItemClick((Integer) itemView.getTag())
            );
        }
    }
}
