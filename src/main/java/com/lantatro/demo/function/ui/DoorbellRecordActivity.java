/*
 * Shows a doorbell's message records in a paged list. init reads the Doorbell from the intent
 * extra "doorbell" and asks the presenter for page 1. The presenter answers through
 * getDoorbellMsgRecordsSuccess, which replaces the list for page 1 and appends to it for later
 * pages. The "more" button asks for mPage + 1 and is visible only while the loaded page is below
 * the total page count. Tapping an item's delete view sends that record to the presenter, and
 * deleteDoorbellMsgRecordSuccess removes it from the adapter; the empty hint is refreshed after
 * each load and each delete.
 */
package com.lantatro.demo.function.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.DoorbellMsgRecord;
import cn.garlefen.nimlib.entity.DoorbellRecords;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lantatro.demo.R;
import com.lantatro.demo.adapter.DoorbellRecordsAdapter;
import com.lantatro.demo.base.BaseActivity;
import com.lantatro.demo.function.contract.DoorbellRecordMsgContract;
import com.lantatro.demo.function.presenter.DoorbellRecordMsgPresenter;
import com.lantatro.demo.widget.DividerCommonLinearItemDecoration;
import com.lantatro.demo.widget.MyLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

/**
 * A doorbell's records (rings, alarms, low battery), page by page; each can be deleted.
 */
public class DoorbellRecordActivity extends BaseActivity<DoorbellRecordMsgPresenter>
        implements DoorbellRecordMsgContract.View, View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private Doorbell mDoorbell;
    private DoorbellRecordsAdapter mAdapter;
    private TextView tvNoRecord;
    private TextView tvMore;
    /**
     * The last page loaded; the next tap on "more" requests the page after it.
     */
    private int mPage;

    @Override
    public int getLayoutId() {
        return R.layout.activity_doorbell_record;
    }

    @Override
    protected DoorbellRecordMsgPresenter createPresenter() {
        return new DoorbellRecordMsgPresenter();
    }

    @Override
    public void initView() {
        tvNoRecord = findViewById(R.id.tv_no_record);
        tvMore = findViewById(R.id.tv_more);
        findViewById(R.id.tv_back).setOnClickListener(this);
        tvMore.setOnClickListener(this);
        RecyclerView rvContent = findViewById(R.id.rv_content);
        mAdapter = new DoorbellRecordsAdapter(new ArrayList<DoorbellMsgRecord>());
        rvContent.setLayoutManager(new MyLinearLayoutManager(getApplicationContext()));
        rvContent.addItemDecoration(new DividerCommonLinearItemDecoration(getApplicationContext()));
        rvContent.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(this);
    }

    @Override
    protected void init() {
        // getDeviceID reads this field; with no extra it stays null and the device id is empty.
        mDoorbell = (Doorbell) getIntent().getSerializableExtra("doorbell");
        mPresenter.getDoorbellMsgRecords(1);
    }

    @Override
    public String getDeviceID() {
        return mDoorbell == null ? "" : mDoorbell.getDeviceId();
    }

    @Override
    public void getDoorbellMsgRecordsSuccess(DoorbellRecords records, int page) {
        mPage = page;
        // Page 1 starts a fresh list, while a later page adds to what is already shown; e.g. page
        // 2 after 10 rows gives those 10 rows plus the new ones.
        List<DoorbellMsgRecord> list = page == 1 ? new ArrayList<DoorbellMsgRecord>() : mAdapter.getData();
        if (records.getRecords() != null) {
            // Records arrive grouped, and the groups are flattened in order into one list; a null
            // group list adds nothing.
            for (List<DoorbellMsgRecord> group : records.getRecords()) {
                list.addAll(group);
            }
        }
        mAdapter.setNewData(list);
        // E.g. page 2 of 3 keeps "more" visible, and page 3 of 3 hides it.
        tvMore.setVisibility(page < records.getTotalPage() ? View.VISIBLE : View.GONE);
        tvNoRecord.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void deleteDoorbellMsgRecordSuccess(DoorbellMsgRecord record) {
        // Finds the record by equals in the current data; when it is absent (-1) nothing is
        // removed, but the empty hint is still refreshed.
        int i = mAdapter.getData().indexOf(record);
        if (i >= 0) {
            mAdapter.remove(i);
        }
        tvNoRecord.setVisibility(mAdapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (view.getId() == R.id.tv_delete) {
            DoorbellMsgRecord record = (DoorbellMsgRecord) adapter.getItem(position);
            if (record != null) {
                mPresenter.deleteDoorbellMsgRecord(record);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_back) {
            finish();
        } else if (v.getId() == R.id.tv_more) {
            mPresenter.getDoorbellMsgRecords(mPage + 1);
        }
    }
}
