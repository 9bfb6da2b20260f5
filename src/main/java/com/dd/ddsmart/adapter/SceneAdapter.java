/*
 * Shows scenes as picture-and-name tiles and handles a click according to the current mode:
 * running the scene after a confirm dialog, opening it for editing, or marking it for deletion.
 * The mode starts as TYPE_OPERATE and is changed with setType, which also resets all marks when
 * delete mode is entered. The adapter keeps its own copy of the scene list, which
 * notifyDataSetChanged(List) replaces, and a separate list of marked scenes that deleteScene later
 * sends for deletion. Subclasses supply onEditSceneComplete, which runs after the edit screen is
 * started.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.EditSceneActivity;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.MultiScene;
import com.dd.ddsmart.model.Scene;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;
import java.util.List;

public abstract class SceneAdapter extends RecyclerView.Adapter<SceneAdapter.SceneViewHolder> {
    public static final int TYPE_OPERATE = 1;
    public static final int TYPE_UPDATE = 2;
    public static final int TYPE_DELETE = 3;
    private Context context;
    private List<MultiScene> scenes;
    private List<MultiScene> deleteScenes = new ArrayList<>();
    /**
     * Holds one of the TYPE_ constants. Any other value makes clicks do nothing and hides the
     * marks.
     */
    private int type = 1;

    public SceneAdapter(Context context, List<MultiScene> scenes) {
        this.context = context;
        // The given scenes are copied, so the caller's list can change without affecting the rows
        // until notifyDataSetChanged(List) is called.
        this.scenes = new ArrayList<>();
        this.scenes.addAll(scenes);
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new SceneViewHolder(LayoutInflater.from(context).inflate(R.layout.scene_adapter_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        // A position past the end leaves the row as it was instead of throwing.
        if (scenes.size() <= position) {
            return;
        }
        MultiScene multiScene = scenes.get(position);
        int scenePic = SceneManager.getScenePic(multiScene.getPic());
        holder.ivScenePic.setImageResource(scenePic);
        holder.tvSceneName.setText(multiScene.getName());
        holder.itemView.setTag(position);
        if (type == TYPE_DELETE) {
            holder.cbScene.setVisibility(View.VISIBLE);
            // The mark image follows the scene's own flag, so a scene that was marked before a
            // rebind still shows as chosen.
            holder.cbScene.setImageResource(multiScene.isReady2Delete() ? R.mipmap.family_manage_choose : R.mipmap.family_manage_unchoose);
        } else {
            holder.cbScene.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return scenes.size();
    }

    class SceneViewHolder extends RecyclerView.ViewHolder {
        ImageView ivScenePic;
        TextView tvSceneName;
        ImageView cbScene;

        public SceneViewHolder(@NonNull View itemView) {
            super(itemView);
            ivScenePic = itemView.findViewById(R.id.ivScenePic);
            tvSceneName = itemView.findViewById(R.id.tvSceneName);
            cbScene = itemView.findViewById(R.id.cbScene);
            itemView.setOnClickListener(v -> {
                // The tag set during binding serves as the index into the held copy of the scenes.
                int position = (int) itemView.getTag();
                MultiScene multiScene = scenes.get(position);
                switch (type) {
                    case TYPE_DELETE:
                        // The selection flag lives on the scene object, so it stays set after the
                        // adapter leaves delete mode until it is toggled or delete mode is entered again.
                        multiScene.setReady2Delete(!multiScene.isReady2Delete());
                        if (multiScene.isReady2Delete()) {
                            cbScene.setImageResource(R.mipmap.family_manage_choose);
                            deleteScenes.add(multiScene);
                        } else {
                            cbScene.setImageResource(R.mipmap.family_manage_unchoose);
                            deleteScenes.remove(multiScene);
                        }
                        break;
                    case TYPE_UPDATE:
                        // While the scene's gateway is offline, the edit is refused with a toast
                        // and no edit screen opens.
                        if (!SceneManager.isSceneGatewayOnline(multiScene)) {
                            ToastManager.showToast(R.string.gateway_offline);
                            return;
                        }
                        Intent intent = new Intent(context, EditSceneActivity.class);
                        intent.putExtra("type", 2);
                        intent.putExtra("name", multiScene.getName());
                        intent.putExtra("pic", multiScene.getPic());
                        context.startActivity(intent);
                        // startActivity returns at once, so this runs right after the edit screen
                        // is launched, not after the user finishes editing.
                        onEditSceneComplete();
                        break;
                    case TYPE_OPERATE:
                        confirmExecute(multiScene);
                        break;
                }
            });
        }
    }

    private void confirmExecute(MultiScene multiScene) {
        new MAlertDialog.Builder(context)
                .setMessage("确定执行这个情景吗")
                .setCanceledOnTouchOutside(false)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    executeScene(multiScene);
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void executeScene(MultiScene multiScene) {
        // The gateway is checked when the dialog is confirmed, not when it was opened.
        if (!SceneManager.isSceneGatewayOnline(multiScene)) {
            ToastManager.showToast(R.string.gateway_offline);
            return;
        }
        // Each Scene inside the MultiScene is sent separately. An exception from one is printed
        // and the loop goes on to the next, so one failure does not stop the rest.
        for (int i = 0; i < multiScene.getScenes().size(); i++) {
            Scene scene = multiScene.getScenes().get(i);
            try {
                MqttManager.executeScene(scene);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public abstract void onEditSceneComplete();

    /**
     * Sends a delete for every Scene of every marked MultiScene and catches each failure
     * separately. Neither the marked list nor the shown scenes change here, so the rows stay until
     * notifyDataSetChanged(List) supplies a new list.
     */
    public void deleteScene() {
        if (deleteScenes == null || deleteScenes.isEmpty()) return;
        for (int i = 0; i < deleteScenes.size(); i++) {
            MultiScene multiScene = deleteScenes.get(i);
            for (int j = 0; j < multiScene.getScenes().size(); j++) {
                Scene scene = multiScene.getScenes().get(j);
                try {
                    MqttManager.deleteScene(scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sends a delete for every Scene of every scene in the shown list, whatever the marks say.
     * Like deleteScene, it leaves the held lists unchanged.
     */
    public void clearScene() {
        for (int i = 0; i < scenes.size(); i++) {
            MultiScene multiScene = scenes.get(i);
            for (int j = 0; j < multiScene.getScenes().size(); j++) {
                Scene scene = multiScene.getScenes().get(j);
                try {
                    MqttManager.deleteScene(scene);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setType(int type) {
        this.type = type;
        // Entering delete mode clears the marked list and each shown scene's own flag, so no
        // scene looks chosen without being in the list.
        if (type == TYPE_DELETE) {
            deleteScenes.clear();
            for (MultiScene multiScene : scenes) {
                multiScene.setReady2Delete(false);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Replaces the held copy with the given scenes. The marked list is left as it is and is
     * cleared only when delete mode is entered through setType.
     */
    public void notifyDataSetChanged(List<MultiScene> scenes) {
        this.scenes.clear();
        this.scenes.addAll(scenes);
        notifyDataSetChanged();
    }
}
