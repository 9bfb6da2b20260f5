/*
 * Shows images from LampImageAdapter in a vertical staggered grid three columns wide. Tapping one
 * opens ThisPicActivity at that position and posts a LIGHT_PAUSE_MUSIC event on the default
 * EventBus.
 */
package com.dd.ddsmart.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dd.ddsmart.R;
import com.dd.ddsmart.activity.ThisPicActivity;
import com.dd.ddsmart.adapter.LampImageAdapter;
import com.dd.ddsmart.model.EventMessage;

import org.greenrobot.eventbus.EventBus;

public class ScenarioFragment extends BaseFragment{
    private RecyclerView pic_list;
    private LampImageAdapter adapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scenario, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // This runs after onCreateView, so getView() is already set. initData must come before
        // initListener because the listener is set on the adapter that initData creates.
        super.onActivityCreated(savedInstanceState);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        pic_list = (RecyclerView) getView().findViewById(R.id.pic_list);
    }

    public void initData() {
        adapter = new LampImageAdapter(getContext());
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL);
        pic_list.setLayoutManager(layoutManager);
        pic_list.setAdapter(adapter);
    }

    public void initListener(){
        adapter.setOnItemClickListener(position -> {
            ThisPicActivity.startIntent(getContext(),position);
           // Posted right after the activity start is requested; every subscriber to EventMessage
           // on the default bus receives it.
           EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
        });
    }
}
