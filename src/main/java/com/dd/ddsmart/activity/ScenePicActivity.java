/*
 * Lets the user pick one scene logo from a three-column grid and returns its value as the "pic"
 * int extra with RESULT_OK. The title bar's right action reads the adapter's current selection to
 * decide whether to return it.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ScenePicAdapter;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

public class ScenePicActivity extends BaseActivity {
    private HorizontalTitleLayout titleLayout;
    private RecyclerView rvLogo;
    private ScenePicAdapter scenePicAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_pic);
        initUI();
    }

    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(v->{
            // Guards against the adapter being unset, since this listener is registered before the
            // adapter is created further down.
            if(scenePicAdapter==null){
                return;
            }
            int pic=scenePicAdapter.getCurrentCheck();
            // -1 means nothing is selected. A toast is shown and the screen stays open.
            if(pic==-1){
                ToastManager.showToast(R.string.pick_one_logo_plz);
                return;
            }
            Intent intent=new Intent();
            intent.putExtra("pic",pic);
            setResult(RESULT_OK,intent);
            finish();
        });
        rvLogo = findViewById(R.id.rvLogo);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        rvLogo.setLayoutManager(layoutManager);
        scenePicAdapter = new ScenePicAdapter(this);
        rvLogo.setAdapter(scenePicAdapter);
    }
}
