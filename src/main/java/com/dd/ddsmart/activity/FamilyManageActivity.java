/*
 * Lists the user's families from FamilyManager and opens either a family's detail screen or the
 * add-family screen. The adapter and its listeners are rebuilt in every onResume, so coming back
 * from another screen shows the current FamilyManager list. While the screen is alive, a
 * GET_FAMILY_COMPLETE event also refreshes the adapter.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.FamilyManageAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.model.EventMessage;

import org.greenrobot.eventbus.Subscribe;

public class FamilyManageActivity extends BaseActivity {
    private TextView family_add;
    private RecyclerView family_list;
    private FamilyManageAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_manage);
        initView ();
        setRegisterEventBus(true);
    }

    /*控件初始化*/
    public void initView () {
        family_list = findViewById(R.id.family_list);
        family_add = findViewById(R.id.family_add);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // initData makes a new adapter each time, so initListener must follow it to attach the
        // item listener to that new adapter.
        initData();
        initListener();
    }

    /* 获取数据处理展示 */
    public void initData () {
        adapter = new FamilyManageAdapter(FamilyManageActivity.this, FamilyManager.getFamilyList());
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        family_list.setLayoutManager(layoutManager);
        family_list.setAdapter(adapter);
    }

    /* 监听事件注册 */
    public void initListener () {
        family_add.setOnClickListener(v -> {
            FamilyManageAddActivity.startIntent(this);
        });

        adapter.setItemClickListener(position -> {
            // Stores the tapped family as the managed family, which the detail, edit and
            // add-member screens read from FamilyManager.
            FamilyManager.setManageFamily(FamilyManager.getFamilyList().get(position));
            FamilyManageDetailActivity.startIntent(this);
        });
    }

    public static void startIntent(Context context) {
        context.startActivity(new Intent(context, FamilyManageActivity.class));
    }

    /**
     * With no threadMode given, EventBus delivers this on the thread that posted the event.
     */
    @Subscribe
    public void onEvent(EventMessage message) {
        String action = message.getAction();
        switch (action) {
            case "GET_FAMILY_COMPLETE":
                adapter.notifyDataSetChanged();
                break;
        }
    }
}
