/*
 * Shows the files in the camera download directory as a vertical list, one row per file. A missing
 * or empty directory closes the screen with a toast instead. Pull-to-refresh is disabled, so the
 * list is filled once in onCreate, and notifyEmpty swaps between the list and the no-data view.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AlarmPicAdapter;
import com.dd.ddsmart.biz.manager.CameraManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.Arrays;
import java.util.List;

public class AlarmPicActivity extends BaseActivity {

    private RecyclerView rvPic;
    private SmartRefreshLayout refreshLayout;
    private ConstraintLayout layoutNoData;

    private AlarmPicAdapter alarmPicAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_pic);
        initUI();
        getImage();
    }

    private void initUI() {
        rvPic = findViewById(R.id.rvPic);
        rvPic.setLayoutManager(new LinearLayoutManager(this));
        alarmPicAdapter = new AlarmPicAdapter(this);
        rvPic.setAdapter(alarmPicAdapter);

        refreshLayout = findViewById(R.id.refreshLayout);
        layoutNoData = findViewById(R.id.layoutNoData);
        refreshLayout.setEnableRefresh(false);
    }

    private void getImage(){
        String downloadDir = CameraManager.getDownloadDir();
        File file = new File(downloadDir);
        // A missing path, a path that cannot be listed, or an empty directory ends the
        // screen.
        File[] files = file.listFiles();
        if(!file.exists() || files == null || files.length == 0) {
            ToastManager.showToast("没有报警图片");
            finish();
            return;
        }

        // The adapter gets every entry in the directory in the order the listing returns it.
        List<File> list = Arrays.asList(files);
        alarmPicAdapter.setFiles(list);
        notifyEmpty();
    }

    private void notifyEmpty(){
        // With no items the placeholder replaces the list; otherwise the list is shown and the
        // placeholder hidden.
        if(alarmPicAdapter.getItemCount() < 1) {
            layoutNoData.setVisibility(View.VISIBLE);
            rvPic.setVisibility(View.GONE);
        } else {
            layoutNoData.setVisibility(View.GONE);
            rvPic.setVisibility(View.VISIBLE);
        }
    }
}
