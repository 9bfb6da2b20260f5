/*
 * Shows the current family's scenes in a three-column grid and lets masters and admins add scenes
 * or switch the list between its operate, edit and delete modes. On start it asks every gateway
 * for its scenes on a background thread, fills the adapter from SceneManager, and toggles an
 * empty-state layout. The title bar's left and right buttons are rewired by each mode method, and
 * the adapter's type is set to match. EventBus SCENE_CHANGE messages reload the list on the main
 * thread.
 */
package com.dd.ddsmart.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.EditSceneActivity;
import com.dd.ddsmart.adapter.SceneAdapter;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 描述:场景界面
 */
public class SceneFragment extends BaseFragment {

    private RecyclerView scene_recycler;
    private ConstraintLayout layoutNoData;
    private HorizontalTitleLayout horizontalTitleLayout;
    /**
     * Its mode, set through setType, is 1 for operating scenes, 2 for editing and 3 for deleting.
     */
    private SceneAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scene, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Set before anything else so that onEvent can receive SCENE_CHANGE messages once this
        // fragment is registered with EventBus.
        setNeedRegisterEventBus(true);
        // initView must run first because initData and initLinstern both use the views it looks
        // up; in any other order they would hit null fields.
        initView();
        initData();
        initLinstern();
    }

    public void initView() {
        // getView() is available here because onCreateView has already returned the inflated
        // layout before onActivityCreated runs.
        scene_recycler = getView().findViewById(R.id.scene_recycler);
        layoutNoData = getView().findViewById(R.id.layoutNoData);
        horizontalTitleLayout = getView().findViewById(R.id.vTitleLayout);
    }

    /**
     * 描述:初始化数据,获得当前家庭下的所有场景
     */
    public void initData() {
        //获取所有网关的场景
        getGatewayInfo();
        // The adapter starts from whatever SceneManager holds now, since the gateway requests just
        // started run on another thread; onEvent reloads the list on SCENE_CHANGE.
        adapter = new SceneAdapter(getContext(), SceneManager.getScenes()) {
            @Override
            public void onEditSceneComplete() {
                // When the adapter reports that an edit is done, the fragment goes back to operate
                // mode, which restores the title, both buttons and their listeners.
                startOperateScene();
            }
        };
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        scene_recycler.setLayoutManager(manager);
        scene_recycler.setAdapter(adapter);
        notifyEmpty();
    }


    public static void getGatewayInfo() {
        // Static and free of fragment state. Gateways are asked one at a time; an exception for
        // one gateway is logged and the loop carries on with the next, so one failure does not
        // stop the others.
        new Thread(() -> {
            for (int i = 0; i < GatewayManager.getGateways().size(); i++) {
                String uuid = ((Gateway) GatewayManager.getGateways().get(i)).getUuid();
                try {
                    MqttManager.getGatewayScene(uuid);
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d("mqttSmart", "网关订阅mqttException: " + e.toString());
                }
            }
        }).start();
    }


    private void notifyEmpty() {
        // For example, zero scenes shows the no-data layout and hides the grid; one or more scenes
        // does the reverse.
        if (adapter.getItemCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            scene_recycler.setVisibility(View.GONE);
        } else {
            layoutNoData.setVisibility(View.GONE);
            scene_recycler.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 描述:清除所有场景
     */
    private void clearScene() {
        // Bottom-anchored confirmation: only the positive button clears, through the adapter, and
        // cancel has a null listener, so it just closes the dialog.
        new MAlertDialog.Builder(getActivity())
                .setTitle(R.string.confirm_delete_all_data)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        adapter.clearScene();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create().setGravity(Gravity.BOTTOM).setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show();
    }

    public void initLinstern() {
        horizontalTitleLayout.setLeftOnclick(onAddSceneListener);
        horizontalTitleLayout.setRightOnclick(onMoreListener);
    }

    //添加情景的监听
    private View.OnClickListener onAddSceneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Anyone who is neither master nor admin gets the permission dialog and the editor is
            // never opened.
            if (!FamilyManager.isMaster() && !FamilyManager.isAdmin()) {
                showPermissionDialog();
                return;
            }
            Intent intent1 = new Intent(getActivity(), EditSceneActivity.class);
            intent1.putExtra("type", 1);
            startActivity(intent1);
        }
    };


    //更多的监听
    private View.OnClickListener onMoreListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (!FamilyManager.isMaster() && !FamilyManager.isAdmin()) {
                showPermissionDialog();
                return;
            }
            // Bottom sheet with three actions; each one dismisses the sheet first and then
            // switches mode or opens the clear-all confirmation.
            MAlertDialog.Builder builder = new MAlertDialog.Builder(getContext());
            View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_scene, null);
            builder.setContentView(view);
            builder.setIsCorner(false);
            builder.setCanceledOnTouchOutside(true);
            MAlertDialog dialog = builder.create().setGravity(Gravity.BOTTOM);
            // The action views come from the inflated content view, so their listeners can be
            // attached after show().
            dialog.show();
            TextView update = view.findViewById(R.id.scene_update);
            update.setOnClickListener(view1 -> {
                dialog.dismiss();
                startEditScene();
            });
            TextView delete = view.findViewById(R.id.scene_delete);
            delete.setOnClickListener(view1 -> {
                dialog.dismiss();
                startDeleteScene();
            });
            TextView clear = view.findViewById(R.id.scene_clear);
            clear.setOnClickListener(view1 -> {
                dialog.dismiss();
                clearScene();
            });
        }
    };

    //退出 编辑或者删除回到正常模式的监听
    private View.OnClickListener onCancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            startOperateScene();
        }
    };

    //删除场景的监听
    private View.OnClickListener onDeleteSceneListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            adapter.deleteScene();
            // Deleting is followed by a return to operate mode, which also calls
            // SceneManager.clearDelete.
            startOperateScene();
        }
    };

    //设置为编辑模式
    private void startEditScene() {
        // Only the title and left button change here; the right button keeps its operate-mode
        // "more" action.
        adapter.setType(2);
        horizontalTitleLayout.setTitleContent(R.string.edit_scene);
        horizontalTitleLayout.setLeftBackText(R.string.cancel);
        horizontalTitleLayout.setLeftOnclick(onCancelListener);
    }

    //设置为操作场景
    private void startOperateScene() {
        adapter.setType(1);
        horizontalTitleLayout.setTitleContent(R.string.scene_title);
        horizontalTitleLayout.setLeftBackText(R.string.scene_title_add);
        horizontalTitleLayout.setLeftOnclick(onAddSceneListener);

        horizontalTitleLayout.setRightBackText(R.string.scene_title_more);
        horizontalTitleLayout.setRightOnclick(onMoreListener);
        // Runs on every return to operate mode, including a cancel out of delete mode.
        SceneManager.clearDelete();
    }

    //设置为删除模式
    private void startDeleteScene() {
        adapter.setType(3);
        horizontalTitleLayout.setTitleContent(R.string.scene_dialog_delete);
        horizontalTitleLayout.setLeftBackText(R.string.cancel);
        horizontalTitleLayout.setLeftOnclick(onCancelListener);

        horizontalTitleLayout.setRightBackText(R.string.confirm);
        // In delete mode the right button becomes confirm, which deletes through the adapter and
        // then returns to operate mode.
        horizontalTitleLayout.setRightOnclick(onDeleteSceneListener);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // Only SCENE_CHANGE is handled; any other action is ignored.
        switch (event.getAction()) {
            case "SCENE_CHANGE":
                adapter.notifyDataSetChanged(SceneManager.getScenes());
                notifyEmpty();
                break;
        }
    }
}
