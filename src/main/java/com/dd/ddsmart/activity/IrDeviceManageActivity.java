/*
 * Lists every infrared device in a RecyclerView and falls back to an empty-state layout when there
 * are none. onResume rebuilds the adapter from IrDeviceManager whenever the screen returns to the
 * foreground, so edits and deletions made on the detail screen show up. A RELOAD_IR_DEVICE_ROOM
 * event does the same while the screen stays open. initListener must follow initData each time,
 * because every rebuild creates a new adapter.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ManageBaseAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDevice;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IrDeviceManageActivity extends BaseActivity {

    private RecyclerView ir_device_list;
    private ManageBaseAdapter adapter;
    private ConstraintLayout layoutNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_manage_ir_device);
        initView();
    }

    public void initView() {
        ir_device_list = findViewById(R.id.ir_device_list);
        layoutNoData = (ConstraintLayout) findViewById(R.id.layoutNoData);
    }

    public void initData() {
        // A fresh adapter is created on each call, so any listener set on the previous one is
        // gone. That is why both callers run initListener right after.
        adapter = new ManageBaseAdapter(this, IrDeviceManager.getAllIrDevice());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ir_device_list.setLayoutManager(layoutManager);
        ir_device_list.setAdapter(adapter);
        // Exactly one of the list and the empty layout is visible at a time.
        if (adapter.isIrEmpty()) {
            ir_device_list.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            ir_device_list.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage event) {
        switch (event.getAction()) {
            case "RELOAD_IR_DEVICE_ROOM":
                initData();
                initListener();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        initData();
        initListener();
    }

    public void initListener() {
        adapter.setOnItemClickListener(position -> {
            // Only the family master may open device details; other members get the permission
            // dialog instead.
            if (!FamilyManager.isMaster()) {
                showPermissionDialog();
                return;
            }
            // The position is mapped back through a fresh getAllIrDevice() call, so it relies on
            // the adapter showing that same list in the same order. The int id is turned into a
            // string for the detail screen's extra.
            IrDevice irDevice = (IrDevice) IrDeviceManager.getAllIrDevice().get(position);
            IrDeviceDetailActivity.startIntent(this, irDevice.getId() + "");
        });
    }
}
