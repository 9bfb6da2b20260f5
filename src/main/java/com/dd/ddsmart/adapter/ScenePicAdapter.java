/*
 * Shows one image for each entry of SceneManager.PIC_ARRAY and lets the user mark exactly one of
 * them as selected. Binding stores each row's position in its view tag. The click listener in the
 * view holder reads that tag back, records it as the current choice and redraws every row, so only
 * the chosen row shows the check mark.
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
import com.dd.ddsmart.biz.manager.SceneManager;

public class ScenePicAdapter extends RecyclerView.Adapter<ScenePicAdapter.ViewHolder>{

    private Context context;
    /**
     * -1 means nothing has been picked yet; getCurrentCheck returns -1 until a row is clicked.
     */
    private int currentCheck = -1;

    public ScenePicAdapter(Context context) {
        this.context = context;
    }

    public int getCurrentCheck() {
        return currentCheck;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivScene.setImageResource(SceneManager.getScenePic(position));
        // Resource id 0 clears the image, so every other row, recycled ones included, loses any
        // check mark it showed before.
        holder.checkBox.setImageResource(position == currentCheck?R.mipmap.checkbox:0);
        // The click listener needs this tag to learn which position this recycled view currently
        // shows.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_scene_pic,parent,false);

        ViewHolder viewHolder = new ViewHolder(itemView);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return SceneManager.PIC_ARRAY.length;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        ImageView ivScene;
        ImageView checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivScene = (ImageView) itemView.findViewById(R.id.ivScenePic);
            checkBox = (ImageView) itemView.findViewById(R.id.checkbox);
            itemView.setOnClickListener(v->{
                int position = (int) itemView.getTag();
                currentCheck = position;
                notifyDataSetChanged();
            });
        }
    }
}
