/*
 * Lists the brands for one device type, fetched for the current hub, with a letter bar for jumping
 * through them. Picking a brand opens the model screen with the type and brand ids. tid is read
 * from the intent before initData starts the fetch. list is shared with the adapter and refilled
 * in place on each load. It mixes brand entries with other rows produced by
 * IrRemoteManager.getBrandData. Pull to refresh reloads the same request.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AddIrDeviceTwoAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrBrand;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.SlideBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 遥控添加 二级页面
 */
public class AddIrDeviceTwoActivity extends BaseActivity{


    /**
     * Holds the rows built by getBrandData; only IrBrand entries open the next screen.
     */
    private List<Object> list = new ArrayList<>();
    private LinearLayoutManager manager;
    private AddIrDeviceTwoAdapter adapter;
    private String tid;

    private HorizontalTitleLayout title_layout;
    private SmartRefreshLayout refreshLayout;
    private RecyclerView ir_brand_list;
    private SlideBar slideBar;
    private TextView tvLetter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ir_device_two);
        setRegisterEventBus(true);
        getIntentData();
        initView();
        initData();
        initListener();
    }

    public void initView() {
        ir_brand_list = findViewById(R.id.ir_brand_list);
        title_layout = findViewById(R.id.title_layout);
        refreshLayout = findViewById(R.id.refreshLayout);
        slideBar = findViewById(R.id.slideBar);
        tvLetter = findViewById(R.id.tvLetter);
    }

    public void initData() {
        title_layout.setTitleContent(IrRemoteManager.getCurrentIrRemote() == null ? "" : IrRemoteManager.getCurrentIrRemote().getName());
        title_layout.setRightImgSrc(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
        adapter = new AddIrDeviceTwoAdapter(this, list);
        manager = new LinearLayoutManager(this);
        ir_brand_list.setLayoutManager(manager);
        ir_brand_list.setAdapter(adapter);
        getIrBrand();
    }

    public void initListener() {
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Taps on rows that are not brands are ignored.
                if (list.get(position) instanceof IrBrand){
                    IrBrand irBrand = (IrBrand) list.get(position);
                    AddIrDeviceThreeActivity.startIntent(AddIrDeviceTwoActivity.this, tid, irBrand.getId());
                }
            }
        });


        refreshLayout.setOnRefreshListener(layout -> {
            // The refresh indicator closes at once. The reload runs afterwards and the list
            // updates when the response arrives.
            layout.finishRefresh(true);
            getIrBrand();
        });


        // While a finger is on the letter bar, pull to refresh is off and the touched letter shows
        // in the overlay. On lift, refresh is enabled again and the overlay hides after 200 ms.
        slideBar.setOnTouchLetterChangeListenner((event, s) -> {
            tvLetter.setText(s);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    refreshLayout.setEnableRefresh(false);
                    tvLetter.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                    refreshLayout.setEnableRefresh(true);
                    tvLetter.postDelayed(() -> tvLetter.setVisibility(View.GONE), 200);
                    break;
            }

            // Scrolls so the row found for the letter sits at the top of the list.
            int position = IrRemoteManager.indexOf(list, s);
            manager.scrollToPositionWithOffset(position, 0);
        });
    }

    public void getIrBrand() {
        IrRemote currentIrRemote = IrRemoteManager.getCurrentIrRemote();
        // Without a hub nothing is requested and the list keeps its current rows.
        if (currentIrRemote == null) return;
        NetManager.getIrBrands(tid, currentIrRemote.getMac(), new BaseCallback<List<IrBrand>>() {
                    @Override
                    public void onSuccess(List<IrBrand> data) {
                        hideLoading();
                        // The list is cleared and refilled in place so the adapter, built on the
                        // same list, shows the new rows.
                        list.clear();
                        list.addAll(IrRemoteManager.getBrandData(data));
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                        super.onFail(call, response);
                        hideLoading();
                    }

                    @Override
                    public void onFailure(Call call, Throwable t) {
                        super.onFailure(call, t);
                        hideLoading();
                    }
                }
        );
    }

    public static void startIntent(Context context, String tid) {
        Intent intent = new Intent(context, AddIrDeviceTwoActivity.class);
        intent.putExtra("tid", tid);
        context.startActivity(intent);
    }

    public void getIntentData() {
        tid = getIntent().getStringExtra("tid");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only IR_REMOTE_CHANGE refreshes the online icon; other actions are ignored.
        if (eventMessage.getAction().equals("IR_REMOTE_CHANGE")) {
            title_layout.setRightImgSrc(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
        }
    }

}
