/*
 * Searches the local network for VelreVia cameras and lists each one found once, keyed by uid. The
 * "type" extra decides what a tap does: 1, also the default when the extra is absent, returns the
 * uid to the caller with result code 8001, while any other value, such as the 0 sent by
 * startIntent, opens camera network setup with that uid. Pulling to refresh runs the search again,
 * and the search is stopped when the screen is destroyed.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.HxWifiListAdapter;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.velrevia.tools.HiSearchSDK;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class AddHxCameraWifiListActivity extends BaseActivity {

    private HiSearchSDK searchSDK;

    private RefreshLayout mRefreshLayout;
    private RecyclerView camera_list ;

    /**
     * Shared by the search callback and the adapter, so each added result shows up after
     * notifyDataSetChanged.
     */
    private List<HiSearchSDK.HiSearchResult> list = new ArrayList<>();
    private com.dd.ddsmart.adapter.HxWifiListAdapter adapter;

    private int type = 1;  //1：返回选中的uid，其他：进入配网页面

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityManager.addCameraWaveActivity(this);
        setContentView(R.layout.activity_hx_add_camera_wifi_list);
        getIntentData();
        initView();
        initData();
        initListener();
    }


    public void initView(){
        mRefreshLayout = findViewById(R.id.refreshLayout);
        camera_list = findViewById(R.id.camera_list);


        adapter = new HxWifiListAdapter(list, AddHxCameraWifiListActivity.this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        camera_list.setLayoutManager(layoutManager);
        camera_list.setAdapter(adapter);

    }

    public void initData(){
        searchSDK = new HiSearchSDK(result -> {
            // Any search result ends the pull-to-refresh animation, even one that turns out to be
            // a duplicate.
            mRefreshLayout.finishRefresh(true);
            String uid = result.uid;
            boolean isExist = false;
            if(!TextUtils.isEmpty(uid.substring(0,4))){
                // Compares uids with every listed camera, so a camera that answers several
                // searches is listed only once.
                for(HiSearchSDK.HiSearchResult l : list){
                    if(l.uid.equals(result.uid)){
                        isExist = true;
                    }
                }
                if(!isExist){
                    list.add(result);
                    adapter.notifyDataSetChanged();
                }
            }
        });
        searchSDK.search2();
    }

    public void initListener(){
        adapter.setItemClickListener(position -> {
            String uid = list.get(position).uid;
            if(type == 1){
                Intent intent = new Intent();
                intent.putExtra("uid",uid);
                // Gives the picked uid back to the caller under the "uid" key with result code
                // 8001 and closes the list.
                setResult(8001,intent);
                finish();
            }else {
                // Passes the uid on with 3 and an empty string as the remaining arguments, and
                // leaves this list open.
                AddCameraNetActivity.startIntent(this, uid, 3, "");
            }
        });
        mRefreshLayout.setOnRefreshListener(layout ->searchSDK.search2());
    }


    public static void startIntent(Context context){
        Intent intent = new Intent(context, AddHxCameraWifiListActivity.class);
        intent.putExtra("type",0);
        context.startActivity(intent);
    }

    public void getIntentData(){
        // Falls back to 1, meaning "return the uid", when the caller sets no "type".
        type  = getIntent().getIntExtra("type",1);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchSDK.stop();
    }
}
