/*
 * Shows a list of cameras by name in a RecyclerView and reports a tap as the tapped row's
 * position. Every row is inflated from one layout. Binding stores the position in the row's tag,
 * and the holder's click listener reads it back.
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
import com.dd.ddsmart.model.HxCamera;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择云台适配器
 */

public class ChooseCameraAdapter extends RecyclerView.Adapter {

    private List<Object> objectList = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private Context context;


    /**
     * Keeps the caller's list reference as given, so later changes to that list appear once the
     * adapter is notified.
     */
    public ChooseCameraAdapter(Context context, List<Object> objectList) {
        this.context = context;
        this.objectList = objectList;
    }

    /**
     * Must be set before any row is tapped, because the row click handler calls it without a null
     * check.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AddIrDeviceOneHolder(LayoutInflater.from(context).inflate(R.layout.choose_camera_item,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        AddIrDeviceOneHolder addIrDeviceOneHolder = (AddIrDeviceOneHolder) holder;

            // Items that are not HxCamera still count toward getItemCount, but no name text is set
            // for them here.
            if (objectList.get(position) instanceof HxCamera) {
                HxCamera hxCamera = (HxCamera) objectList.get(position);
                addIrDeviceOneHolder.camera_name.setText(hxCamera.getName());
            }

        // Stored on every bind, so a recycled row reports the position it shows now rather than
        // the one it was created for.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return objectList.size();
    }

    class AddIrDeviceOneHolder extends RecyclerView.ViewHolder {

        private TextView camera_name;

        public AddIrDeviceOneHolder(@NonNull View itemView) {
            super(itemView);
            camera_name = itemView.findViewById(R.id.camera_name);
            // The tag read here is the position stored in onBindViewHolder.
            itemView.setOnClickListener(view -> onItemClickListener.onItemClick((Integer) view.getTag()));
        }
    }
}
