/*
 * Shows the gateways from GatewayManager and opens GatewayDetailActivity for the tapped one,
 * passing its uuid. The adapter is built once from GatewayManager.getGateways(). Matching events
 * then call notifyDataSetChanged with no new data, and notifyEmpty toggles the placeholder.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ManageGatewayAdapter;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Gateway;

import org.greenrobot.eventbus.Subscribe;

/**
 * 管理网关
 */
public class ManageGatewayActivity extends BaseActivity {

    private RecyclerView rvGateway;
    private ManageGatewayAdapter manageGatewayAdapter;
    private ConstraintLayout layoutNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注册EventBus
        setRegisterEventBus(true);
        setContentView(R.layout.activity_manage_gateway);
        initUI();
    }

    private void initUI() {
        rvGateway = findViewById(R.id.rvGateway);
        layoutNoData = findViewById(R.id.layoutNoData);
        rvGateway.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the list it receives here. Later refreshes pass no new list, so they
        // show only what that list holds.
        manageGatewayAdapter = new ManageGatewayAdapter(GatewayManager.getGateways(), this);
        manageGatewayAdapter.setOnItemObjectClickListener(object -> {
            Gateway gateway = (Gateway) object;
            Intent intent = new Intent(ManageGatewayActivity.this, GatewayDetailActivity.class);
            // The extra key "uuid" has to match the key the detail screen reads.
            intent.putExtra("uuid", gateway.getUuid());
            startActivity(intent);
        });
        rvGateway.setAdapter(manageGatewayAdapter);
        notifyEmpty();
    }

    /**
     * With no threadMode, EventBus delivers on the posting thread. These view updates therefore
     * expect the events to be posted from the main thread.
     */
    @Subscribe
    public void onEvent(EventMessage event) {
        switch (event.getAction()) {
            case "GATEWAY_NAME_CHANGE":
            case "GET_GATEWAY_COMPLETE":
                manageGatewayAdapter.notifyDataSetChanged();
                notifyEmpty();
                break;
            default:
                break;
        }
    }

    private void notifyEmpty() {
        // A gateway count of zero hides the list and shows the no-data layout.
        if (manageGatewayAdapter.getItemCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            rvGateway.setVisibility(View.GONE);
        } else {
            layoutNoData.setVisibility(View.GONE);
            rvGateway.setVisibility(View.VISIBLE);
        }
    }

}
