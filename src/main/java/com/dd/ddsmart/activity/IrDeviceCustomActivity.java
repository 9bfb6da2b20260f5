/*
 * Shows one IR remote's custom keys in a four-column grid. Tapping a key sends its code over MQTT,
 * and a long press offers edit or delete. The keys live in the shared list from
 * IrDeviceManager.getCustomList(). The adapter renders that same list, so every change is made to
 * it in place and followed by notifyDataSetChanged. The remote id, room and name arrive as intent
 * extras written by startIntent; without an id the screen stops after setting its layout.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.CustomIrAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.OnCustomItemClickListener;
import com.dd.ddsmart.biz.manager.IrDeviceManager;
import com.dd.ddsmart.biz.manager.IrRemoteManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.IrDeviceCustom;
import com.dd.ddsmart.model.IrDeviceOperate;
import com.dd.ddsmart.model.IrRemote;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class IrDeviceCustomActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalTitleLayout title_layout;
    private TextView custom_device_name;
    private TextView custom_device_room;
    private TextView custom_no_data;
    private ConstraintLayout custom_cl;
    private RecyclerView custom_list;
    private String id;

    private IrRemote irRemote;

    private CustomIrAdapter adapter;
    private String roomName;
    private String deviceName;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ir_device_custom);
        // Clears the shared list so keys left from a previously opened remote never show before
        // this remote's keys load.
        IrDeviceManager.getCustomList().clear();
        getIntentData();
        // Returning here leaves the views unbound and the adapter null, which is why onResume
        // checks the adapter first.
        if (TextUtils.isEmpty(id)) {
            return;
        }
        initView();
        initData();
        initListener();
    }

    public void initView() {
        title_layout = findViewById(R.id.title_layout);
        custom_device_name = findViewById(R.id.custom_device_name);
        custom_device_room = findViewById(R.id.custom_device_room);
        custom_no_data = findViewById(R.id.custom_no_data);
        custom_cl = findViewById(R.id.custom_cl);
        custom_list = findViewById(R.id.custom_list);
    }

    public void initData() {
        custom_device_name.setText(deviceName);
        custom_device_room.setText(roomName);
        // The id extra must be a numeric string, because it is parsed to an int to find the
        // remote. An online value of 1 selects the on icon, and any other value selects the off
        // icon.
        irRemote = IrRemoteManager.findIrRemote(Integer.parseInt(id));
        title_layout.setRightImgSrc(irRemote.getOnline() == 1 ? R.mipmap.remote_on : R.mipmap.remote_off);
        // The adapter is handed the shared list itself, not a copy, so positions in callbacks
        // index straight into it.
        adapter = new CustomIrAdapter(IrDeviceCustomActivity.this, IrDeviceManager.getCustomList());
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        custom_list.setLayoutManager(layoutManager);
        custom_list.setAdapter(adapter);
        getCustomCode();
    }

    public void initListener() {
        adapter.setOnCustomItemClickListener(new OnCustomItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Sends the code of the tapped key to this remote over MQTT.
                MqttManager.operate(new IrDeviceOperate(irRemote,
                        IrDeviceManager.getCustomList().get(position).getCode()));
            }

            @Override
            public void onItemLongClick(int position) {
                MAlertDialog.Builder builder = new MAlertDialog.Builder(IrDeviceCustomActivity.this);
                View view = LayoutInflater.from(IrDeviceCustomActivity.this)
                        .inflate(R.layout.dialog_custom, null);
                builder.setContentView(view);
                builder.setIsCorner(false);
                builder.setCanceledOnTouchOutside(true);
                // The edit/delete sheet is anchored at the bottom and closes on an outside touch.
                MAlertDialog dialog = builder.create().setGravity(Gravity.BOTTOM);
                dialog.show();
                TextView key_update = view.findViewById(R.id.key_update);
                key_update.setOnClickListener(v -> {
                    // The key's id, name and code and the remote id are read again from the shared
                    // list at click time and passed to the edit screen.
                    dialog.dismiss();
                    //跳转到编辑界面
                    AddIrCustomKeyActivity.startEditIntent(IrDeviceCustomActivity.this,
                            IrDeviceManager.getCustomList().get(position).getId(), id,
                            IrDeviceManager.getCustomList().get(position).getKeyName(),
                            IrDeviceManager.getCustomList().get(position).getCode());
                });
                TextView key_delete = view.findViewById(R.id.key_delete);
                key_delete.setOnClickListener(v -> {
                    dialog.dismiss();
                    // Deletion needs a second confirmation; only the positive button calls
                    // deleteCustomKey.
                    MAlertDialog.Builder builder1 = new MAlertDialog.Builder(IrDeviceCustomActivity.this);
                    builder1.setTitle(R.string.custom_ir_delete_key_tip);
                    builder1.setPositiveButton(R.string.confirm, (dialog1, which) -> {
                        dialog1.dismiss();
                        deleteCustomKey(IrDeviceManager.getCustomList().get(position).getId());
                    });
                    builder1.setNegativeButton(R.string.cancel, (dialog12, which) -> {
                        dialog12.dismiss();
                    });
                    MAlertDialog dialog12 = builder1.create();
                    dialog12.setGravity(Gravity.BOTTOM);
                    dialog12.setWidthType(-2);
                    dialog12.show();
                });
            }
        });
    }

    /**
     * 自定义按键删除
     *
     * @param keyId
     */
    public void deleteCustomKey(String keyId) {
        // Removes a key on the server. On success it removes the first list entry with the same
        // id, switches to the no-data view if none remain, and refreshes the grid.
        showLoading();
        NetManager.deleteCustomKey(keyId, new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                hideLoading();
                //界面删除对应的按键
                for (IrDeviceCustom irDeviceCustom : IrDeviceManager.getCustomList()) {
                    if (irDeviceCustom.getId().equals(keyId)) {
                        IrDeviceManager.getCustomList().remove(irDeviceCustom);
                        // Breaking right after remove stops the for-each before its iterator can
                        // throw ConcurrentModificationException.
                        break;
                    }
                }
                // This only ever hides the grid; it never re-shows it, because a successful
                // removal cannot make the list non-empty.
                if (IrDeviceManager.getCustomList().size() <= 0) {
                    custom_cl.setVisibility(View.GONE);
                    custom_no_data.setVisibility(View.VISIBLE);
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // On either failure path only the loader is hidden, so the key stays in the list.
                super.onFail(call, response);
                hideLoading();
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                super.onFailure(call, t);
                hideLoading();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-syncs visibility and the grid with the shared list on every return to this screen.
        // This picks up any change made to the list while the screen was hidden.
        if (adapter != null) {
            if (IrDeviceManager.getCustomList().size() <= 0) {
                custom_cl.setVisibility(View.GONE);
                custom_no_data.setVisibility(View.VISIBLE);
            } else {
                custom_cl.setVisibility(View.VISIBLE);
                custom_no_data.setVisibility(View.GONE);
            }
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 获取自定义按键
     */
    public void getCustomCode() {
        // Loads this remote's keys from the server into the shared list.
        showLoading();
        NetManager.getCustomCode(id, new BaseCallback<List<IrDeviceCustom>>() {
            @Override
            public void onSuccess(List<IrDeviceCustom> data) {
                hideLoading();
                // An empty reply changes nothing, so the cleared list and the layout's own
                // visibility stay as they are.
                if (data.size() > 0) {
                    custom_cl.setVisibility(View.VISIBLE);
                    custom_no_data.setVisibility(View.GONE);
                    // Clear then addAll keeps the same list instance the adapter holds, so
                    // notifyDataSetChanged is enough to redraw it.
                    IrDeviceManager.getCustomList().clear();
                    IrDeviceManager.getCustomList().addAll(data);
                    adapter.notifyDataSetChanged();
                }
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
        });
    }

    /**
     * Builds the intent with the "room", "id" and "name" extras that getIntentData reads back.
     */
    public static void startIntent(Context context, String roomName, String id, String deviceName) {
        Intent intent = new Intent(context, IrDeviceCustomActivity.class);
        intent.putExtra("room", roomName);
        intent.putExtra("id", id);
        intent.putExtra("name", deviceName);
        context.startActivity(intent);
    }

    public void getIntentData() {
        roomName = getIntent().getStringExtra("room");
        id = getIntent().getStringExtra("id");
        deviceName = getIntent().getStringExtra("name");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.custom_add_key:
                // Opens the add-key screen for this remote; onResume then redraws from the shared
                // list on return.
                AddIrCustomKeyActivity.startIntent(this, id);
                break;
        }
    }
}
