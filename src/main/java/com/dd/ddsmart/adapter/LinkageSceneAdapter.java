/*
 * Shows the scenes chosen for a linkage, each with its picture, its name and a delete button. The
 * scene list is the caller's own object, so both deleting a row and calling setData change that
 * list directly. setData reconciles rather than replaces: it drops entries missing from the new
 * list, then appends the new ones. Retained entries keep their order.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.model.Scene;

import java.util.List;

public class LinkageSceneAdapter extends RecyclerView.Adapter<LinkageSceneAdapter.ViewHolder> {

    private List<Scene> scenes;
    private Context context;

    public LinkageSceneAdapter(List<Scene> scenes, Context context) {
        this.scenes = scenes;
        this.context = context;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Scene scene = scenes.get(position);
        holder.ivSceneDevice.setImageResource(SceneManager.getScenePic(scene.getMultiScene().getPic()));
        holder.tvDeviceName.setText(scene.getMultiScene().getName());
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_linkage_scene, parent, false));
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    /**
     * Membership here is tested by reference (==), while addData uses contains, which relies on
     * equals. For example, scenes [A, B] with sceneList [B, C] removes A and leaves [B].
     */
    private void keepAndRemoveData(List<Scene> sceneList) {
        for (int i = 0; i < scenes.size(); i++) {
            Scene scene = scenes.get(i);
            boolean isContains = false;
            for (Scene scene1 : sceneList) {
                if (scene == scene1) {
                    isContains =true;
                    break;
                }
            }
            if (!isContains) {
                scenes.remove(scene);
                // Removing an element shifts the next one into index i, so i steps back to check
                // it instead of skipping it.
                i--;
            }
        }
    }

    /**
     * Appends in sceneList order, so the example [B] becomes [B, C]; entries already present are
     * not added twice.
     */
    private void addData(List<Scene> sceneList) {
        for (int i = 0; i < sceneList.size(); i++) {
            Scene scene = sceneList.get(i);
            if (!scenes.contains(scene)) {
                scenes.add(scene);
            }
        }
    }

    public void setData(List<Scene> sceneList) {
        keepAndRemoveData(sceneList);
        addData(sceneList);
        notifyDataSetChanged();
    }


    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView ivSceneDevice;
        TextView tvDeviceName;
        Button btnDelete;

        public ViewHolder(@NonNull View view) {
            super(view);
            ivSceneDevice = view.findViewById(R.id.ivSceneDevice);
            tvDeviceName = view.findViewById(R.id.tvDeviceName);
            btnDelete = view.findViewById(R.id.btnDelete);

            btnDelete.setOnClickListener(v->{
                // Uses the position tagged at bind time. Removing it shifts later rows up, and the
                // full refresh rebinds them with their new positions.
                int position = (int) view.getTag();
                scenes.remove(position);
                notifyDataSetChanged();
            });
        }
    }

}
