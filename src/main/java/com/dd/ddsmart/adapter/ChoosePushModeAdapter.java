/*
 * Shows a tappable checklist of scenes in one of two modes, chosen by the constructor: a list of
 * PushModeData or a list of linkage Scene objects, with the other list left null. Every method
 * checks the PushModeData list first and falls back to the Scene list. Binding draws each row's
 * icon, its name and a choose or unchoose mark from the item's select flag, and tags the row with
 * its position. A tap flips the flag on the model object itself, redraws the mark, calls the
 * subclass's onChooseScene and then rebinds every row; binding and tapping share choosed, which
 * only ever moves to true.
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
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.model.PushModeData;
import com.dd.ddsmart.model.Scene;

import java.util.List;

public  abstract class ChoosePushModeAdapter extends RecyclerView.Adapter<ChoosePushModeAdapter.ViewHolder> {
    private Context context;
    private List<Scene> linkageScenes;
    private List<PushModeData> pushModeDataList;
    /**
     * Set true when a selected row is bound or a row is tapped on; nothing in this class sets it
     * back to false, so it records that some row was selected at some point, not that one is
     * selected now.
     */
    private boolean choosed = false;
    public ChoosePushModeAdapter(Context context, List<Scene> linkageScenes){
        this.context = context;
        this.linkageScenes = linkageScenes;
    }


    public ChoosePushModeAdapter(List<PushModeData> pushModeDataList, Context context) {
        this.pushModeDataList = pushModeDataList;
        this.context = context;
    }

    /**
     * Returns the latch above, so after the only chosen row is selected and then deselected it
     * still returns true.
     */
    public boolean isChoosed() {
        return choosed;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (pushModeDataList != null) {
            PushModeData pushModeData = pushModeDataList.get(position);
            // The item's pic value is mapped to a drawable id by SceneManager.getScenePic before
            // it is set on the icon.
            holder.ivSceneDevice.setImageResource(SceneManager.getScenePic(pushModeData.getPic()));
            holder.tvDeviceName.setText(pushModeData.getName());
            if(pushModeData.isSelect()){
                choosed = true;
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_choose);
            }else{
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
            }
        } else if (linkageScenes != null){
            Scene scene = linkageScenes.get(position);
            // In Scene mode the icon and name come from the scene's MultiScene, not from the Scene
            // itself.
            holder.ivSceneDevice.setImageResource(SceneManager.getScenePic(scene.getMultiScene().getPic()));
            holder.tvDeviceName.setText(scene.getMultiScene().getName());
            if(scene.isSelect()){
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_choose);
                choosed = true;
            }else{
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
            }
        }
        // The tag is rewritten on every bind because holders are recycled; the click handler reads
        // it to find which item the row shows now.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_scene, parent, false));
    }

    @Override
    public int getItemCount() {
        if(pushModeDataList != null){
            return pushModeDataList.size();
        }
        // Reached only when the PushModeData list is null, so an adapter built in Scene mode
        // counts the linkage scenes.
        return linkageScenes.size();
    }

    /**
     * Called after every tap has toggled an item and before the rows are rebound, so
     * implementations see the updated select flags.
     */
    public abstract void onChooseScene();

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSceneDevice,cbSceneDevice,ivOffline;
        TextView tvDeviceName;

        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
            ivSceneDevice = itemView.findViewById(R.id.ivSceneDevice);
            tvDeviceName = itemView.findViewById(R.id.tvDeviceName);
            cbSceneDevice = itemView.findViewById(R.id.cbSceneDevice);
            ivOffline = itemView.findViewById(R.id.ivOffline);
            // The listener is attached once per holder and reads the current position from the
            // tag, so one listener serves whichever item the recycled row shows.
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                if (pushModeDataList != null) {
                    PushModeData pushModeData = pushModeDataList.get(position);
                    if (pushModeData.isSelect()) {
                        pushModeData.setSelect(false);
                        cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
                    } else {
                        pushModeData.setSelect(true);
                        cbSceneDevice.setImageResource(R.mipmap.family_manage_choose);
                        choosed = true;
                    }
                    onChooseScene();
                } else if (linkageScenes != null){
                    Scene scene = linkageScenes.get(position);
                    if(scene.isSelect()){
                        scene.setSelect(false);
                        cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
                    }else{
                        scene.setSelect(true);
                        cbSceneDevice.setImageResource(R.mipmap.family_manage_choose);
                        choosed = true;
                    }
                    onChooseScene();
                }
                // Rebinding every row redraws each mark from the model flags, so the image set
                // just above is replaced by the same state taken from the bound item.
                notifyDataSetChanged();
            });
        }
    }
}
