/*
 * Displays the lamp scene images supplied by LightManager and reports which one was chosen.
 * Binding sets the image resource as the row background and tags the row with its position. A tap
 * looks that position up and passes the image resource id itself, not the position, to
 * OnItemClickListener.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.manager.LightManager;

import java.util.List;

/**
 * 调色灯图片适配器
 */

public class LampImageAdapter extends RecyclerView.Adapter<LampImageAdapter.ImageViewHolder> {

    private List<Integer> images;
    private Context context;
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public LampImageAdapter(Context context) {
        this.context = context;
        // The images are loaded once here; getItemCount, binding and the click handler all read
        // this same list.
        images = LightManager.getAllLampSceneImages();
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ImageViewHolder(LayoutInflater.from(context).inflate(R.layout.lamp_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        holder.image_lamp.setBackgroundResource(images.get(position));
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    class ImageViewHolder extends RecyclerView.ViewHolder{

        private ImageView image_lamp;

        public ImageViewHolder(@NonNull View view) {
            super(view);

            image_lamp = view.findViewById(R.id.image_lamp);
            // The listener receives a drawable resource id: tapping the third row passes whatever
            // int sits at index 2. There is no null check, so the listener must be set before any
            // tap.
            view.setOnClickListener(v -> onItemClickListener.onItemClick(images.get((Integer) view.getTag())));
        }
    }
}
