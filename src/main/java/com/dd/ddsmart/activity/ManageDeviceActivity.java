/*
 * Lists every gateway, each followed by its devices, in one flat list. Tapping a device opens its
 * detail screen, but only when the current user is the family master. The list is rebuilt from
 * GatewayManager when the screen is created and again when a matching EventMessage arrives on the
 * main thread. notifyEmpty then chooses between the list and the empty placeholder.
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
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.BaseDevice;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理设备
 */
public class ManageDeviceActivity extends BaseActivity {

    private RecyclerView rvDevice;
    private ManageBaseAdapter manageBaseAdapter;
    private ConstraintLayout layoutNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRegisterEventBus(true);
        setContentView(R.layout.activity_manage_device);
        initUI();
    }

    private void initUI() {
        rvDevice = findViewById(R.id.rvDevice);
        layoutNoData = findViewById(R.id.layoutNoData);
        rvDevice.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with a flattened snapshot from getData(). The click listener receives
        // whatever object backs the tapped row.
        manageBaseAdapter = new ManageBaseAdapter(this, getData());
        manageBaseAdapter.setOnItemObjectClickListener(object -> {
            if (FamilyManager.isMaster()) {
                // The cast requires that only device rows reach this listener, because the list
                // also holds Gateway objects.
                BaseDevice baseDevice = (BaseDevice) object;
                DeviceDetailActivity.start(ManageDeviceActivity.this, baseDevice.getMac(), baseDevice.getDevIndex());
            } else {
                ToastManager.showToast(R.string.cant_edit_family);
            }
        });
        rvDevice.setAdapter(manageBaseAdapter);
        // This runs after setAdapter so the first layout already shows the placeholder when there
        // are no gateways.
        notifyEmpty();
    }

    /**
     * Flattens gateways and their devices in order. For example, gateway A with devices d1 and d2,
     * plus gateway B with none, gives [A, d1, d2, B]. An empty gateway still gets its own row.
     */
    private List<Object> getData() {
        List<Object> objects = new ArrayList<>();
        for (Gateway gateway : GatewayManager.getGateways()) {
            objects.add(gateway);
            // Skipping an empty device list only avoids a no-op addAll. The gateway row has
            // already been added.
            if (gateway.getDevices().isEmpty())
                continue;
            objects.addAll(gateway.getDevices());
        }
        return objects;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage event) {
        // A name change or finished gateway load rebuilds the list and re-checks emptiness. A
        // status or room change only refreshes rows and leaves the placeholder as it was.
        switch (event.getAction()) {
            case "DEVICE_NAME_CHANGE":
            case "GET_GATEWAY_COMPLETE":
                manageBaseAdapter.notifyDataSetChanged(getData());
                notifyEmpty();
                break;
            case "DEVICE_STATUS_CHANGE":
            case "DEVICE_ROOM_CHANGE":
                manageBaseAdapter.notifyDataSetChanged(getData());
                break;
            default:
                break;
        }
    }

    private void notifyEmpty() {
        if (manageBaseAdapter.isEmpty()) {
            rvDevice.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvDevice.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }
}
