/*
 * Lists the current family's iFly boxes vertically and shows a no-data layout instead whenever the
 * adapter holds no items. onCreate binds the views and an empty adapter, registers for events,
 * then requests the boxes for the current family id. A successful reply goes into the adapter and
 * the empty state is checked again. Deletion progress arrives as EventMessage actions: loading
 * shows on the start action and hides on completion, after which the adapter's item count is read
 * again.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.IflyBoxAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IflyBox;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class IflyBoxManageActivity extends BaseActivity {
    private RecyclerView rvIflyBox;
    private ConstraintLayout layoutNoData;
    private IflyBoxAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ifly_box_manage);

        // The views and adapter must exist before the request starts, because its callbacks use
        // them.
        initUI();
        setRegisterEventBus(true);
        getIflyBox();
    }

    private void initUI() {
        layoutNoData = (ConstraintLayout) findViewById(R.id.layoutNoData);
        rvIflyBox = (RecyclerView) findViewById(R.id.rv_ifly_box);
        rvIflyBox.setLayoutManager(new LinearLayoutManager(this));
        adapter = new IflyBoxAdapter(this, new ArrayList<>());
        rvIflyBox.setAdapter(adapter);
        // With the empty starting list this shows the no-data layout until the request returns.
        notifyEmpty();
    }

    private void getIflyBox() {
        showLoading();
        NetManager.getBox(FamilyManager.getCurrentFamily().getId(), new BaseCallback<List<IflyBox>>() {
            @Override
            public void onSuccess(List<IflyBox> data) {
                hideLoading();
                // The empty state is re-evaluated after the data is set, so an empty reply keeps
                // the no-data layout.
                adapter.setData(data);
                notifyEmpty();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // On failure only the loader is hidden, and the list keeps its previous contents.
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    private void notifyEmpty() {
        // Fewer than one means zero items, so the list and the no-data layout are never shown
        // together.
        if (adapter.getItemCount() < 1) {
            rvIflyBox.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvIflyBox.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Delivered on the main thread, so the views can be changed directly; any other action is
     * ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage msg) {
        switch (msg.getAction()) {
            case "START_DELETE_IFLY_BOX":
                showLoading();
                break;
            case "DELETE_IFLY_BOX_COMPLETE":
                hideLoading();
                notifyEmpty();
                break;
        }
    }
}
