/*
 * Lists the user's doorbells, each with its name and whether it is online, as read from the shared
 * online-state cache whenever a row is bound.
 */
package com.lantatro.demo.adapter;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.observer.event.OnlineStateEventCache;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantatro.demo.R;

import java.util.List;

/**
 * The user's doorbells with their online state.
 */
public class DoorbellsAdapter extends BaseQuickAdapter<Doorbell, BaseViewHolder> {

    public DoorbellsAdapter(List<Doorbell> data) {
        super(R.layout.rv_doorbells_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Doorbell item) {
        // The cache is read only on bind, so a row's state changes only when the adapter rebinds
        // that row.
        boolean online = OnlineStateEventCache.isOnline(item.getDeviceId());
        helper.setText(R.id.tv_device_name, item.getDeviceName())
                .setText(R.id.tv_isOnline, online ? R.string.online : R.string.offline);
        // The label's selected state mirrors the same value, so it follows online and offline with
        // each rebind.
        helper.getView(R.id.tv_isOnline).setSelected(online);
    }
}
