/*
 * Lists every camera known to CameraManager, or a no-data layout when there are none, and opens
 * the detail screen for a tapped camera. The list is rebuilt on the main thread whenever a room,
 * delete or name reload event arrives. Only the family master can open a camera. The chosen one is
 * stored with CameraManager.setCurrentManageCamera, from which the detail screen reads it.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.CameraAdapter;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.model.EventMessage;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * *****************************************************************************
 * 描述：相机管理界面
 * ******************************************************************************
 */
public class CameraManageListActivity extends BaseActivity {
    private RecyclerView camera_list;
    private ConstraintLayout layoutNoData;
    private CameraAdapter adapter;
    private List<Object> list;

    public CameraManageListActivity() {
        // The backing list is created once and refilled in place by initData.
        list = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_camera_manage);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        camera_list = (RecyclerView) findViewById(R.id.camera_list);
        layoutNoData = findViewById(R.id.layoutNoData);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        String message = event.getAction();
        switch (message) {
            case "RELOAD_CAMERA_ROOM":
            case "RELOAD_CAMERA_DELETE":
            case "RELOAD_CAMERA_NAME":
                initData();
                // initListener must follow initData, because the adapter has just been replaced
                // and the new one has no click listener.
                initListener();
                break;
        }
    }

    public void initData() {
        // Each call clears and refills the list from CameraManager.getCameras() and installs a new
        // adapter and layout manager.
        list.clear();
        list.addAll(CameraManager.getCameras());
        adapter = new CameraAdapter(this, list);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        camera_list.setLayoutManager(layoutManager);
        camera_list.setAdapter(adapter);
        // An empty camera list hides the RecyclerView and shows the no-data layout instead.
        if (list.size() <= 0) {
            camera_list.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            camera_list.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        adapter.setOnItemClickListener(position -> {
            // Users who are not the master get the permission dialog and cannot open the detail
            // screen.
            if (!FamilyManager.isMaster()) {
                showPermissionDialog();
                return;
            }
            CameraManager.setCurrentManageCamera(list.get(position));
            startActivity(CameraManageDetailActivity.class);
        });
    }
}
