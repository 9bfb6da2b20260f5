/*
 * Shows every lock followed by its fingerprints and lets the user pick one, returning RESULT_OK
 * once a choice exists. onCreate asks MqttManager for fingerprints and builds the list from what
 * GatewayManager already holds. When the GET_FINGERPRINT_COMPLETE event arrives, the list is
 * rebuilt and the empty placeholder checked again.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChooseFingerprintAdapter;
import com.dd.ddsmart.biz.manager.FingerprintManager;
import com.dd.ddsmart.biz.manager.GatewayManager;
import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.LockDevice;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ChooseFingerprintActivity extends BaseActivity {

    private ChooseFingerprintAdapter chooseFingerprintAdapter;
    private RecyclerView rvFingerprint;
    private ConstraintLayout layoutNoData;
    private HorizontalTitleLayout titleLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_fingerprint);
        setRegisterEventBus(true);
        //初始化门锁指纹，数据回来会通知更新数据
        MqttManager.getFingerprint();
        initUI();
    }

    private void initUI() {
        rvFingerprint = findViewById(R.id.rvFingerprint);
        layoutNoData = findViewById(R.id.layoutNoData);
        titleLayout = findViewById(R.id.titleLayout);

        // The confirm button closes the screen only if FingerprintManager reports a chosen
        // fingerprint; otherwise it shows a toast and stays open.
        titleLayout.setRightOnclick(view -> {
            if (FingerprintManager.fingerprintChoosed()) {
                setResult(RESULT_OK);
                finish();
            } else {
                ToastManager.showToast(R.string.not_choose_fingerprint);
            }
        });

        rvFingerprint.setLayoutManager(new LinearLayoutManager(this));
        // Picking a row through the adapter finishes at once with RESULT_OK, without the
        // confirm-button check.
        chooseFingerprintAdapter = new ChooseFingerprintAdapter(getData(), this) {
            @Override
            public void onChooseFingerprint() {
                setResult(RESULT_OK);
                finish();
            }
        };
        rvFingerprint.setAdapter(chooseFingerprintAdapter);
        notifyEmpty();
    }

    /**
     * Flattens locks and fingerprints into one raw list in order. Lock A with two fingerprints and
     * lock B with none gives [A, fpA1, fpA2, B], so the adapter has to tell the item types apart
     * itself.
     */
    public List getData() {
        List list = new ArrayList();
        List<LockDevice> locks = GatewayManager.getLock();
        for (LockDevice lock : locks) {
            list.add(lock);
            list.addAll(lock.getFingerprints());
        }
        return list;
    }

    /**
     * Swaps the list for the no-data layout when the adapter has no rows. It runs after the first
     * build and after every refresh.
     */
    private void notifyEmpty() {
        if (chooseFingerprintAdapter.getItemCount() == 0) {
            rvFingerprint.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvFingerprint.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    /**
     * ThreadMode.MAIN delivers on the main thread, so the adapter and views are updated directly
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMessage(EventMessage event) {
        String action = event.getAction();
        switch (action) {
            case "GET_FINGERPRINT_COMPLETE":
                chooseFingerprintAdapter.notifyDataSetChanged(getData());
                notifyEmpty();
                ToastManager.showToast("指纹列表已更新");
                break;
        }
    }
}
