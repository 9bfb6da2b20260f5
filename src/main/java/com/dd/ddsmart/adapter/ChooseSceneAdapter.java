/*
 * Shows a tappable checklist of scenes in one of two modes, chosen by the constructor: MultiScene
 * objects or linkage Scene objects, with the other list left null. Every method tests the
 * MultiScene list first. Binding draws each row's icon, name, choose mark and an offline marker
 * taken from the scene's gateway, and tags the row with its position. A tap flips the select flag
 * on the model object, calls the subclass's onChooseScene and rebinds all rows. isChoosed
 * recomputes the answer from the items' flags each time it is called.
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
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.Scene;

import java.util.List;

public  abstract class ChooseSceneAdapter extends RecyclerView.Adapter<ChooseSceneAdapter.ViewHolder> {
    private Context context;
    private List<MultiScene> scenes;
    private List<Scene> linkageScenes;
    /**
     * Latches true once any row is bound or tapped as selected; isChoosed reads the rows' own
     * flags instead, so deselecting every row is seen.
     */
    private boolean choosed = false;
    public ChooseSceneAdapter(Context context, List<Scene> linkageScenes){
        this.context = context;
        this.linkageScenes = linkageScenes;
    }

    /**
     * Selects MultiScene mode; linkageScenes stays null, and every method tests scenes first.
     */
    public ChooseSceneAdapter(List<MultiScene> pushModeDataList, Context context) {
        this.scenes = pushModeDataList;
        this.context = context;
    }

    /**
     * Returns true at the first item in the active list whose select flag is set; flags
     * [false,true,false] return at the second item. An empty list, or both lists null, gives
     * false.
     */
    public boolean isChoosed() {
        if (scenes != null) {
            for (MultiScene multiScene : scenes) {
                if (multiScene.isSelect()) {
                    return true;
                }
            }
        } else if (linkageScenes != null) {
            for (Scene scene : linkageScenes) {
                if (scene.isSelect()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (scenes != null) {
            MultiScene multiScene = scenes.get(position);
            holder.ivSceneDevice.setImageResource(SceneManager.getScenePic(multiScene.getPic()));
            holder.tvDeviceName.setText(multiScene.getName());
            if(multiScene.isSelect()){
                choosed = true;
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_choose);
            }else{
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
            }
            // The offline marker is hidden when SceneManager reports the scene's gateway online
            // and shown otherwise; INVISIBLE keeps the marker's space in the row so the layout
            // does not shift.
            holder.ivOffline.setVisibility(SceneManager.isSceneGatewayOnline(multiScene)
                    ? View.INVISIBLE : View.VISIBLE);
        } else if (linkageScenes != null){
            Scene scene1 = linkageScenes.get(position);
            // In Scene mode the icon and name come from the Scene's MultiScene.
            holder.ivSceneDevice.setImageResource(SceneManager.getScenePic(scene1.getMultiScene().getPic()));
            holder.tvDeviceName.setText(scene1.getMultiScene().getName());
            if(scene1.isSelect()){
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_choose);
                choosed = true;
            }else{
                holder.cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
            }
            // The gateway is looked up by the scene's uuid on every bind, so the offline marker
            // follows the gateway state at bind time.
            Gateway gateway = GatewayManager.getGateway(scene1.getUuid());
            holder.ivOffline.setVisibility(gateway.isOnline() ? View.INVISIBLE : View.VISIBLE);
        }
        // Rewritten on every bind because holders are recycled; the click handler reads it to find
        // the current item.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_choose_scene, parent, false));
    }

    @Override
    public int getItemCount() {
        if(scenes != null){
            return scenes.size();
        }
        // Reached only when scenes is null, so Scene mode counts the linkage scenes.
        return linkageScenes.size();
    }

    /**
     * Called after each tap toggles an item and before notifyDataSetChanged; implementations can
     * call isChoosed to learn whether any item is now selected.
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
            // Toggles the select flag on the model object held in the list, so the caller's list
            // object sees the change without being copied back.
            itemView.setOnClickListener(v -> {
                int position = (int) itemView.getTag();
                if (scenes != null) {
                    MultiScene multiScene = scenes.get(position);
                    if (multiScene.isSelect()) {
                        multiScene.setSelect(false);
                        cbSceneDevice.setImageResource(R.mipmap.family_manage_unchoose);
                    } else {
                        multiScene.setSelect(true);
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
                // Rebinding redraws every mark and offline marker from the model state, so other
                // rows stay consistent after the toggle.
                notifyDataSetChanged();
            });
        }
    }
}
