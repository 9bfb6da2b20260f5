/*
 * Steps through the models of one brand for a device type, so the user can test each one on the
 * current hub and confirm the one that works. tid and bid come from the intent and must be read
 * before initData, which parses tid as an int and starts the network load. Models load first, and
 * only a non-empty result triggers the brand-code load; IrDeviceManager.operate reads both lists
 * by index. current_type is the selected model index, shared by the previous and next buttons, the
 * search results and the complete button. A search view in the title filters models by name and
 * covers the page; back and the left title button close it before leaving.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.IrAddSearchAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrBrandCode;
import com.dd.ddsmart.model.IrMode;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 遥控添加 三级页面
 */
public class AddIrDeviceThreeActivity extends BaseActivity implements View.OnClickListener{


    /**
     * Index into modeList of the model on screen. It starts at 0 to match the "1 / n" label set on
     * load.
     */
    private int current_type;
    /**
     * Stays false until the first previous or next press or search pick; a first press treats
     * its step specially (see onClick).
     */
    private boolean started;
    private List<IrMode> modeList = new ArrayList<>();
    private List<IrBrandCode> brandCodeList = new ArrayList<>();

    private HorizontalTitleLayout title_layout;
    private ImageView ir_add_remote_online_iv;
    private TextView ir_add_remote_online_tv;
    private TextView ir_add_type;
    private TextView ir_add_mode;
    private TextView ir_add_tv;
    private RecyclerView ir_add_search_list;

    private IrAddSearchAdapter adapter;
    private SearchView searchView;
    private String tid, bid;
    /**
     * Holds search results, which are the same objects found in modeList. The adapter is built
     * over this list.
     */
    private List<IrMode> findList = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ir_device_three);
        setRegisterEventBus(true);
        getIntentData();
        initView();
        initData();
        initListener();
    }

    public void initView() {
        title_layout = findViewById(R.id.title_layout);
        ir_add_remote_online_iv = findViewById(R.id.ir_add_remote_online_iv);
        ir_add_tv = findViewById(R.id.ir_add_tv);
        ir_add_remote_online_tv = findViewById(R.id.ir_add_remote_online_tv);
        ir_add_type = findViewById(R.id.ir_add_type);
        ir_add_mode = findViewById(R.id.ir_add_mode);
        ir_add_search_list = findViewById(R.id.ir_add_search_list);
        searchView = title_layout.getRightSearch();
        changeSearchView(searchView);
    }

    public void initData() {
        getIrModes();
        title_layout.setTitleContent(IrRemoteManager.getCurrentIrRemote() == null ? "" : IrRemoteManager.getCurrentIrRemote().getName());
        title_layout.setRightImgSrc(R.mipmap.ir_dev_search);
        ir_add_remote_online_iv.setImageResource(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
        ir_add_remote_online_tv.setText(getString(IrRemoteManager.getCurrentOnline() ? R.string.ir_add_online: R.string.ir_add_offline));
        ir_add_type.setText(IrDeviceManager.getDevTypeName(this, Integer.parseInt(tid)));
        adapter = new IrAddSearchAdapter(this, findList);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ir_add_search_list.setLayoutManager(manager);
        ir_add_search_list.setAdapter(adapter);
    }

    public void initListener() {
        title_layout.setLeftOnclick(v -> {
            // The left title button acts like back: it closes an open search first, and otherwise
            // finishes.
            if (ir_add_search_list.getVisibility() == View.VISIBLE){
                ir_add_search_list.setVisibility(View.GONE);
                title_layout.setTitleShow(true);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
            }else {
                finish();
            }
        });
        searchView.setOnSearchClickListener(v -> {
            ir_add_search_list.setVisibility(View.VISIBLE);
            title_layout.setTitleShow(false);
        });
        searchView.setOnCloseListener(() -> {
            ir_add_search_list.setVisibility(View.GONE);
            title_layout.setTitleShow(true);
            return false;
        });
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Matching is a case-insensitive substring test on the model name, so "ab" matches
                // "XAB-1". Empty text leaves no results. The list is cleared in place so the
                // adapter built on findList sees the change.
                if (TextUtils.isEmpty(newText)) {
                    findList.clear();
                } else {
                    findList.clear();
                    for (IrMode items : modeList){
                        if (items.getModel().toLowerCase().contains(newText.toLowerCase())){
                            findList.add(items);
                        }
                    }
                }
                adapter.notifyDataSetChanged();
                return true;
            }
        });
        adapter.setOnItemClickListener(position -> {
            // Maps the result position back to its index in modeList, which works because findList
            // holds the same objects. The chosen model is then sent and shown with its 1-based
            // position, and the search closes.
            current_type = modeList.indexOf(findList.get(position));
            started = true;
            IrDeviceManager.operate(modeList, brandCodeList, current_type);
            ir_add_tv.setText(current_type + 1 + " / " + modeList.size());
            ir_add_mode.setText(modeList.get(current_type).getModel());
            ir_add_search_list.setVisibility(View.GONE);
            title_layout.setTitleShow(true);
            searchView.clearFocus();
            searchView.onActionViewCollapsed();
        });
    }

    //当手机返回键按下时的操作
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ir_add_search_list.getVisibility() == View.VISIBLE){
                ir_add_search_list.setVisibility(View.GONE);
                title_layout.setTitleShow(true);
                searchView.clearFocus();
                searchView.onActionViewCollapsed();
            }else {
                finish();
            }
        }
        // Returns false for every key. On back, this method either closes the search or finishes.
        return false;
    }

    //重新设置searchView中的控件样式
    private void changeSearchView(SearchView searchView) {
        if (searchView == null) {
            return;
        }

        // Recolours the text and hint of the search field.
        SearchView.SearchAutoComplete textView = searchView.findViewById(R.id.search_src_text);
        textView.setTextColor(getResources().getColor(R.color.light_gray));//设置字体颜色
        textView.setHintTextColor(getResources().getColor(R.color.light_gray));//设置hint颜色
    }

    /**
     * 获取ir 型号原始数据
    */
    public void getIrModes(){
        showLoading();
        // Reads the current hub's mac, so a hub must be chosen before this screen opens. Loading
        // stays visible until the brand-code request ends, or ends here on an empty result or an
        // error.
        NetManager.getIrModes(tid, IrRemoteManager.getCurrentIrRemote().getMac(), bid,  new BaseCallback<List<IrMode>>() {
            @Override
            public void onSuccess(List<IrMode> data) {
                if (data.size() > 0){
                    // The first model is shown as soon as data arrives, and brand codes are
                    // fetched only when at least one model exists.
                    ir_add_tv.setText("1 / " + data.size());
                    ir_add_mode.setText(data.get(0).getModel());
                    modeList.clear();
                    modeList.addAll(data);
                    getIrBrandCodes();
                }else {
                    hideLoading();
                }
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    /**
     * 获取ir 型号 code 数据
     */
    public void getIrBrandCodes(){
        NetManager.getIrBrandCodes(tid, bid, new BaseCallback<List<IrBrandCode>>() {
            @Override
            public void onSuccess(List<IrBrandCode> data) {
                hideLoading();
                // Brand codes are replaced in place, because operate reads them together with
                // modeList.
                brandCodeList.clear();
                brandCodeList.addAll(data);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                super.onFail(call, response);
                hideLoading();
            }
        });
    }

    public static void startIntent(Context context, String tid, String bid) {
        Intent intent = new Intent(context, AddIrDeviceThreeActivity.class);
        intent.putExtra("tid", tid);
        intent.putExtra("bid", bid);
        context.startActivity(intent);
    }

    public void getIntentData() {
        tid = getIntent().getStringExtra("tid");
        bid = getIntent().getStringExtra("bid");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ir_add_left://上一个
                if (modeList.size() > 0){
                    // The first press moves back from index 0 and wraps to the last model. Later
                    // presses step down and wrap from 0 to the end. With 3 models the presses give
                    // 2, 1, 0, 2.
                    if (!started){
                        started = true;
                        current_type = modeList.size() - 1;
                    }else {
                        current_type--;
                        if (current_type < 0)
                            current_type = modeList.size() - 1;
                    }
                    IrDeviceManager.operate(modeList, brandCodeList, current_type);
                    ir_add_tv.setText(current_type + 1 + " / " + modeList.size());
                    ir_add_mode.setText(modeList.get(current_type).getModel());
                }
                break;
            case R.id.ir_add_right://下一个
                if (modeList.size() > 0){
                    // The first press goes to index 1, since index 0 was already shown on load;
                    // with a single model it stays at 0. Later presses step up and wrap past the
                    // end to 0. With 3 models the presses give 1, 2, 0.
                    if (!started){
                        if (modeList.size() > 1){
                            started = true;
                            current_type = 1;
                        }
                        if (modeList.size() == 1){
                            started = true;
                            current_type = 0;
                        }
                    }else {
                        current_type++;
                        if (current_type > modeList.size() - 1)
                            current_type = 0;
                    }
                    IrDeviceManager.operate(modeList, brandCodeList, current_type);
                    ir_add_tv.setText(current_type + 1 + " / " + modeList.size());
                    ir_add_mode.setText(modeList.get(current_type).getModel());
                }
                break;
            case R.id.ir_add_complete:
                // Passes the id of the model at current_type to the naming screen. Nothing happens
                // while no models are loaded.
                if (modeList.size() > 0) {
                    AddIrDeviceNameActivity.startIntent(this, tid, modeList.get(current_type).getId());
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only IR_REMOTE_CHANGE updates the online indicator from the hub's online state.
        if (eventMessage.getAction().equals("IR_REMOTE_CHANGE")) {
            ir_add_remote_online_iv.setImageResource(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
            ir_add_remote_online_tv.setText(getString(IrRemoteManager.getCurrentOnline() ? R.string.ir_add_online: R.string.ir_add_offline));
        }
    }

}
