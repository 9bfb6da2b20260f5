/*
 * Lists, for the current user, the families that have alerts, and swaps to a no-data layout when
 * the list is empty. The title's right button marks every alert read on the server and then posts
 * GET_UNREAD_ALERT_COUNT. The activity subscribes to that same event and refetches its whole list,
 * so a change from this button, or a delete, clear or read posted from the other alert screens,
 * redraws the family list.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AlertFamilyAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.AlertFamily;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 报警的家庭界面
 */
public class AlertFamilyActivity extends BaseActivity {
    private RecyclerView rvAlertFamily;
    private HorizontalTitleLayout titleLayout;
    private AlertFamilyAdapter alertFamilyAdapter;
    private ConstraintLayout layoutNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert_family);
        setRegisterEventBus(true);
        initUI();
        getAlertFamily();
    }

    private void initUI() {
        rvAlertFamily = findViewById(R.id.rvAlert);
        titleLayout = findViewById(R.id.titleLayout);
        // The right title button is the only entry to readAllAlert.
        titleLayout.setRightOnclick((View v) -> {
            readAllAlert();
        });
        // Starts empty; the list is filled only by getAlertFamily.
        alertFamilyAdapter = new AlertFamilyAdapter(new ArrayList<>(), this);
        rvAlertFamily.setLayoutManager(new LinearLayoutManager(this));
        rvAlertFamily.setAdapter(alertFamilyAdapter);
        layoutNoData = findViewById(R.id.layoutNoData);
        // Shows the no-data layout until the first fetch completes.
        notifyEmpty();
    }

    /**
     * Does not touch the list directly; on success the posted event comes back to onEvent, which
     * refetches it.
     */
    private void readAllAlert() {
        showLoading();
        NetManager.readAllAlert(UserManager.getCurrentUserId(), new BaseCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                EventBus.getDefault().post(new EventMessage("GET_UNREAD_ALERT_COUNT"));
            }

            @Override
            public void onFail(Call call, Response response) {
                hideLoading();
                super.onFail(call, response);
            }

            @Override
            public void onFailure(Call call, Throwable t) {
                hideLoading();
                super.onFailure(call, t);
            }
        });
    }

    private void getAlertFamily() {
        showLoading();
        // Every call fetches the full list for the current user; there is no paging here.
        NetManager.getAlertFamily(UserManager.getCurrentUserId(), new BaseCallback<List<AlertFamily>>() {
            @Override
            public void onSuccess(List<AlertFamily> list) {
                hideLoading();
                // setData replaces the adapter's contents, so a repeated fetch does not duplicate
                // families.
                alertFamilyAdapter.setData(list);
                notifyEmpty();
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                // The base handling runs before the loading view is hidden, the reverse order of
                // the other callbacks in this screen.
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
     * Runs on the main thread. Every GET_UNREAD_ALERT_COUNT, including the one this screen posts
     * itself, triggers a full reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        switch (action) {
            case "GET_UNREAD_ALERT_COUNT":
                getAlertFamily();
                break;
        }
    }

    /**
     * Visibility follows the adapter's item count: zero shows the no-data layout, anything else
     * shows the list.
     */
    private void notifyEmpty() {
        if (alertFamilyAdapter.getItemCount() == 0) {
            rvAlertFamily.setVisibility(View.GONE);
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvAlertFamily.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }
}
