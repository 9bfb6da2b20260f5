/*
 * Lists all IR remotes held by IrRemoteManager, with an empty-state fallback, and opens a remote's
 * detail screen on tap. The adapter is built once in onCreate. onResume then calls
 * notifyDataSetChanged and recomputes the empty state, so renames and deletions made on other
 * screens appear when the user comes back.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.RemoteManageAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.model.IrRemote;

public class IrRemoteManageActivity extends BaseActivity {

    private RecyclerView ir_remote_list;
    private RemoteManageAdapter adapter;
    private ConstraintLayout layoutNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_remote);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        ir_remote_list = findViewById(R.id.ir_remote_list);
        layoutNoData = (ConstraintLayout) findViewById(R.id.layoutNoData);
    }

    public void initData() {
        // Built once. Later refreshes reuse this instance, so the listener set in initListener
        // stays attached.
        adapter = new RemoteManageAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        ir_remote_list.setLayoutManager(layoutManager);
        ir_remote_list.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
        // A size of zero switches to the empty layout.
        if (IrRemoteManager.getIrRemotes().size() <= 0) {
            ir_remote_list.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            ir_remote_list.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    public void initListener() {
        adapter.setOnItemClickListener(position -> {
            // Only the family master may open remote details.
            if (!FamilyManager.isMaster()) {
                showPermissionDialog();
                return;
            }
            // The position is mapped back into IrRemoteManager's list, and the remote's uuid (not
            // its id) is passed to the detail screen.
            IrRemote irRemote = IrRemoteManager.getIrRemotes().get(position);
            IrRemoteDetailActivity.startIntent(this, irRemote.getUuid());
        });
    }
}
