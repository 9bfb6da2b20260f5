/*
 * Lists the users bound to the doorbell in the intent and lets each one be unbound. init requests
 * the list by device id, and the success callback sorts it and builds the adapter. A delete tap on
 * a row stores that user in mCurrentUser and asks the presenter to remove it. The presenter reads
 * the user back through getCurrentUser. On success the row with the same user id is dropped.
 * mCurrentUser is the only state linking the tap to that callback.
 */
package com.lantatro.demo.function.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.garlefen.nimlib.entity.BindDoorbellUser;
import cn.garlefen.nimlib.entity.Doorbell;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantatro.demo.R;
import com.lantatro.demo.adapter.BindDoorbellUsersAdapter;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.function.contract.BindDoorbellUsersContract;
import com.lantatro.demo.function.presenter.BindDoorbellUsersPresenter;
import com.lantatro.demo.widget.DividerCommonLinearItemDecoration;
import com.lantatro.demo.widget.MyLinearLayoutManager;

import java.util.Collections;
import java.util.List;

public class BindDoorbellUsersActivity extends BaseActivity<BindDoorbellUsersPresenter>
        implements BindDoorbellUsersContract.View, BaseQuickAdapter.OnItemChildClickListener, View.OnClickListener {

    RecyclerView rvContent;
    TextView tv_title;
    private Doorbell mDoorbell;
    private BindDoorbellUsersAdapter mAdapter;
    private BindDoorbellUser mCurrentUser;

    @Override
    public int getLayoutId() {
        return R.layout.activity_bind_doorbell_users;
    }

    @Override
    protected BindDoorbellUsersPresenter createPresenter() {
        return new BindDoorbellUsersPresenter();
    }

    @Override
    public void initView() {
        rvContent = findViewById(R.id.rv_content);
        tv_title = findViewById(R.id.tv_back);
        tv_title.setOnClickListener(this);
    }

    @Override
    protected void init() {
        mDoorbell = (Doorbell) getIntent().getSerializableExtra("doorbell");
        // Unlike getDeviceID, this call has no null guard, so the "doorbell" extra must be
        // present.
        mPresenter.getBindDoorbellUsers(mDoorbell.getDeviceId());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            default:
        }
    }

    @Override
    public BindDoorbellUser getCurrentUser() {
        return mCurrentUser;
    }

    @Override
    public String getDeviceID() {
        // Without a doorbell this returns "" instead of throwing.
        return mDoorbell == null?"":mDoorbell.getDeviceId();
    }

    @Override
    public void getBindDoorbellUsersSuccess(List<BindDoorbellUser> list) {
        // Sorts the passed list in place by BindDoorbellUser's natural ordering before it is
        // shown.
        Collections.sort(list);
        mAdapter = new BindDoorbellUsersAdapter(list);
        rvContent.setLayoutManager(new MyLinearLayoutManager(getApplicationContext()));
        rvContent.addItemDecoration(new DividerCommonLinearItemDecoration(getApplicationContext()));
        rvContent.setAdapter(mAdapter);
        // The listener is set on each new adapter; without it, delete taps would never reach
        // onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    public void removeBindUserSuccess() {
        // Without a selected user there is no row to match, so the list is left as it is.
        if (mCurrentUser == null) return;
        // The row is found by user id, because only the user and not its position is kept. The
        // loop removes only the first match.
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            if (mAdapter.getData().get(i).getUserId().equals(mCurrentUser.getUserId())) {
                mAdapter.remove(i);
                break;
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_delete) {
            // This replaces any earlier selection, so a later tap changes which row the next
            // success removes.
            mCurrentUser = (BindDoorbellUser) adapter.getItem(position);
            if (mCurrentUser == null) return;
            mPresenter.removeBindUser();
        }
    }
}
