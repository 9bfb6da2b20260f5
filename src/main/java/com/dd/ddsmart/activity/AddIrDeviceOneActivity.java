/*
 * Lets the user pick which remote hub to add a device to, then pick a device category and go on to
 * the next step. onCreate binds views, fills data and then attaches the item listener, in that
 * order, because initData creates the adapter that initListener hooks into. Every step reads or
 * writes the current remote kept in IrRemoteManager, and the hub dialog changes that remote for
 * the screens that follow. An IR_REMOTE_CHANGE event refreshes the online icon in the title bar.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AddIrDeviceOneAdapter;
import com.dd.ddsmart.adapter.IrAddAdapter;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.IrDeviceAdd;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 遥控添加 一级页面
 */
public class AddIrDeviceOneActivity extends BaseActivity implements View.OnClickListener{


    private IrAddAdapter addAdapter;

    private RecyclerView ir_dev_list;
    private HorizontalTitleLayout title_layout;
    private TextView choose_center_tv;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_ir_device_one);
        setRegisterEventBus(true);
        initView();
        initData();
        initListener();
    }

    public void initView() {
        ir_dev_list = findViewById(R.id.ir_dev_list);
        title_layout = findViewById(R.id.title_layout);
        choose_center_tv = findViewById(R.id.choose_center_tv);
    }

    public void initData() {
        // The title icon shows whether the current hub is online. When no hub is chosen, the name
        // label keeps the text it has from the layout.
        title_layout.setRightImgSrc(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
        if (IrRemoteManager.getCurrentIrRemote() != null)
            choose_center_tv.setText(IrRemoteManager.getCurrentIrRemote().getName());
        addAdapter = new IrAddAdapter(this, IrDeviceManager.generateIrAddData(this));
        LinearLayoutManager manager = new LinearLayoutManager(this);
        ir_dev_list.setLayoutManager(manager);
        ir_dev_list.setAdapter(addAdapter);
    }

    public void initListener() {
        // A click needs both a real item and a chosen hub. Without a hub a toast is shown and
        // nothing opens, so later screens can always read the current remote.
        addAdapter.setOnItemClickListener(position -> {
            IrDeviceAdd item = addAdapter.getItem(position);
            if (item == null) {
                return;
            }
            if (IrRemoteManager.getCurrentIrRemote() == null) {
                ToastManager.showToast(R.string.ir_add_no_remote);
                return;
            }
            int id = item.getId();
            // The item id picks the route. -2 opens the fast-match screen, 0 goes straight to
            // naming with the fixed code "000000", and any other id is passed as a type id string
            // to the brand list.
            switch (id) {
                case -2://快速匹配
                    startActivity(AddIrDeviceFastMatchActivity.class);
                    break;
                case 0:
                    AddIrDeviceNameActivity.startIntent(this, item.getId() + "", "000000");
                    break;
                default:
                    AddIrDeviceTwoActivity.startIntent(this, item.getId() + "");
                    break;
            }
        });
    }

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, AddIrDeviceOneActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_center_cl://选择遥控中心
                // With no hubs the dialog is never built or shown.
                if (IrRemoteManager.getIrRemotes().size() <= 0) return;
                MAlertDialog.Builder builder = new MAlertDialog.Builder(this);
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_add_ir_device_one, null);
                builder.setContentView(contentView);
                builder.setIsCorner(false);
                builder.setCanceledOnTouchOutside(true);
                MAlertDialog mAlertDialog = builder.create();

                RecyclerView remote_list = contentView.findViewById(R.id.remote_list);
                LinearLayoutManager manager = new LinearLayoutManager(this);
                // The adapter shows the same list that the click handler indexes by position.
                AddIrDeviceOneAdapter adapter = new AddIrDeviceOneAdapter(this, IrRemoteManager.getIrRemotes(), new ArrayList<>());
                remote_list.setLayoutManager(manager);
                remote_list.setAdapter(adapter);
                // The choice is single: every hub is unchecked before the tapped one is checked
                // and made current. The list then redraws, the label updates and the dialog
                // closes.
                adapter.setOnItemClickListener(position -> {
                    for (IrRemote irRemote : IrRemoteManager.getIrRemotes()){
                        irRemote.setChecked(false);
                    }
                    IrRemote currentIrRemote = IrRemoteManager.getIrRemotes().get(position);
                    IrRemoteManager.setCurrentIrRemote(currentIrRemote);
                    currentIrRemote.setChecked(true);
                    adapter.notifyDataSetChanged();
                    choose_center_tv.setText(currentIrRemote.getName());
                    mAlertDialog.dismiss();
                });
                mAlertDialog.setGravity(Gravity.TOP);
                mAlertDialog.show();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Only IR_REMOTE_CHANGE is handled; every other action is ignored.
        if (eventMessage.getAction().equals("IR_REMOTE_CHANGE")) {
            title_layout.setRightImgSrc(IrRemoteManager.getCurrentOnline() ? R.mipmap.remote_on : R.mipmap.remote_off);
        }
    }

}
