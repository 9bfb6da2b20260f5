/*
 * Lists door-lock records for every gateway the user has and supports deleting one record or
 * clearing all of them. getRecord joins all gateway UUIDs into one request and parses the returned
 * JSON into LockRecord items for the adapter. Tapping an item opens a bottom menu, which leads to
 * a confirm dialog and then a server call. After each successful change, notifyEmpty swaps between
 * the list and the no-data view. Every request pairs showLoading with hideLoading on success,
 * failure and error.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.LockRecordAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.model.LockRecord;
import com.dd.ddsmart.widget.MAlertDialog;
import com.google.gson.JsonArray;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import retrofit2.Call;
import retrofit2.Response;

public class DoorRecordActivity extends BaseActivity{
    private RecyclerView rvRecord;
    private ConstraintLayout layoutNoData;

    private LockRecordAdapter lockRecordAdapter;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door_record);
        initUI();
        getRecord();
    }

    private void initUI() {
        rvRecord = findViewById(R.id.rvLockRecord);
        layoutNoData = findViewById(R.id.layoutNoData);

        rvRecord.setLayoutManager(new LinearLayoutManager(this));
        lockRecordAdapter = new LockRecordAdapter(this, new ArrayList<>());
        // The adapter reports clicks as Object, so the cast relies on it only holding LockRecord
        // items.
        lockRecordAdapter.setOnItemObjectClickListener(o -> showItemMenu((LockRecord)o));
        rvRecord.setAdapter(lockRecordAdapter);
    }

    /**
     * Builds a comma-separated UUID list. For gateways "a" and "b" the loop yields "a,b", and a
     * comma is only added once uuid is non-empty.
     */
    private void getRecord(){
        showLoading();
        String uuid = "";
        List<Gateway> gateways = GatewayManager.getGateways();
        for (Gateway gateway : gateways) {
            if (!TextUtils.isEmpty(uuid)) {
                uuid += ",";
            }
            uuid += gateway.getUuid();
        }
        // With no gateways no request is made and notifyEmpty is not called, so the list and the
        // no-data view keep their layout defaults.
        if (TextUtils.isEmpty(uuid)) {
            hideLoading();
            return;
        }
        NetManager.getLockRecord(uuid, new BaseCallback<JsonArray>() {
            @Override
            public void onSuccess(JsonArray data) {
                hideLoading();
                // The Gson array is serialised and reparsed as an org.json JSONArray, because
                // Utils.getDoorByRecord takes JSONObject items.
                String temp = data.toString();
                try {
                    JSONArray jsonArray = new JSONArray(temp);
                    List<LockRecord> list = new ArrayList<>();
                    for (int i = 0 ; i < jsonArray.length(); i++) {
                        LockRecord lockRecord = Utils.getDoorByRecord(jsonArray.getJSONObject(i), DoorRecordActivity.this);
                        // Entries that getDoorByRecord turns into null are dropped, so the list
                        // can hold fewer items than the response.
                        if (lockRecord != null) {
                            list.add(lockRecord);
                        }
                    }
                    lockRecordAdapter.setData(list);
                    notifyEmpty();
                } catch (Exception e){
                    e.printStackTrace();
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

    private void confirmDeleteRecord(LockRecord lockRecord) {
        new MAlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(R.string.confirm_delete_lock_record)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    deleteRecord(lockRecord);
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    /**
     * The bottom menu is dismissed before either confirm dialog opens, so only one dialog is shown
     * at a time.
     */
    private void showItemMenu(LockRecord lockRecord) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_record_menu, null);
        MAlertDialog dialog = new MAlertDialog.Builder(this)
                .setContentView(view)
                .setIsCorner(false)
                .setCanceledOnTouchOutside(true)
                .create()
                .setGravity(Gravity.BOTTOM);
        view.findViewById(R.id.tvDeleteRecord).setOnClickListener(v -> {
            dialog.dismiss();
            confirmDeleteRecord(lockRecord);
        });
        view.findViewById(R.id.tvClearRecord).setOnClickListener(v -> {
            dialog.dismiss();
            confirmClearAll();
        });
        dialog.show();
    }

    private void confirmClearAll() {
        new MAlertDialog.Builder(this)
                .setTitle(R.string.remind_msg)
                .setMessage(R.string.confirm_clear_lock_record)
                .setPositiveButton(R.string.confirm, (dialog, which) -> {
                    dialog.dismiss();
                    clearAll();
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .show();
    }

    private void clearAll(){
        showLoading();
        // Clearing is scoped to the current family's id, not to the gateway list used for loading.
        // On success the local list is emptied without refetching.
        NetManager.clearLockRecord(FamilyManager.getCurrentFamily().getId(), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                hideLoading();
                lockRecordAdapter.setData(new ArrayList<>());
                notifyEmpty();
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

    private void deleteRecord(LockRecord lockRecord) {
        showLoading();
        // The record's openId string is parsed into the integer id the server expects. On success
        // only that item is removed locally.
        NetManager.deleteLockRecord(Integer.valueOf(lockRecord.getOpenId()), new BaseCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult data) {
                hideLoading();
                lockRecordAdapter.remove(lockRecord);
                notifyEmpty();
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
     * Called after every successful change so that an empty adapter shows the no-data layout
     * instead of a blank list.
     */
    private void notifyEmpty() {
        if (lockRecordAdapter.getItemCount() == 0) {
            rvRecord.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvRecord.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

}
