/*
 * Shows the alert list for one family and pages it in from the server in blocks of COUNT,
 * appending each page to alertAdapter. startPosition is the shared offset for those requests: it
 * grows with each page, drops by one per deletion and resets to 0 on clear, so the next page
 * starts right after what is already listed. Tapping an item opens a bottom menu with three
 * actions: open AlertInfoActivity for result, delete one alert after a confirm dialog, or clear
 * all alerts after a confirm dialog. Delete and clear post GET_UNREAD_ALERT_COUNT on the EventBus,
 * and an incoming GET_ALERT event fetches one more page.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.AlertAdapter;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.Alert;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Response;

public class AlertActivity extends BaseActivity {
    /**
     * Read from the "familyId" extra and 0 when the extra is absent; getAlert then falls back to
     * the current family's id.
     */
    private int familyId;

    private SmartRefreshLayout refreshLayout;
    private RecyclerView rvAlert;
    private AlertAdapter alertAdapter;
    private HorizontalTitleLayout titleLayout;
    private TextView tvFamilyName;
    private ConstraintLayout layoutNoData;

    /**
     * Offset sent with the next page request; the number of alerts already fetched, minus
     * deletions.
     */
    private int startPosition = 0;
    /**
     * Page size asked of the server on every getAlert call.
     */
    private int COUNT = 10;

    /**
     * Request code for AlertInfoActivity, matched again in onActivityResult.
     */
    private final int REQUEST_CHECK_DETAIL = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alert);
        setRegisterEventBus(true);
        // Must run before initUI, which reads familyId to show the family name.
        getIntentData();
        initUI();
        // Runs after initUI because the callback writes into alertAdapter and finishes
        // refreshLayout.
        getAlert(false);
    }

    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);
        layoutNoData = findViewById(R.id.layoutNoData);
        tvFamilyName = findViewById(R.id.tvFamilyName);
        // The title toggle flips the adapter's state through reverse; the null guard covers a
        // toggle that fires before the adapter is built further down.
        titleLayout.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (alertAdapter == null) {
                return;
            }
            alertAdapter.reverse();
        });
        rvAlert = findViewById(R.id.rvAlert);
        alertAdapter = new AlertAdapter(this, new ArrayList<>());
        alertAdapter.setOnItemClickListener(position -> {
            // Resolves the tapped row to its Alert by adapter position, so the menu acts on that
            // object.
            Alert alert = alertAdapter.getItem(position);
            showItemMenu(alert);
        });
        rvAlert.setLayoutManager(new LinearLayoutManager(this));
        rvAlert.setAdapter(alertAdapter);
        // The adapter starts empty, so the no-data layout shows until the first page arrives.
        notifyEmpty();
        refreshLayout = findViewById(R.id.refreshLayout);
        // Pulling up asks for the next page with load=true, the only case in which an empty page
        // shows the "no more data" toast.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getAlert(true);
            }
        });
        // Uses familyId exactly as passed, without the current-family fallback that getAlert
        // applies.
        tvFamilyName.setText(FamilyManager.getFamily(familyId).getName());
    }

    private void getIntentData() {
        familyId = getIntent().getIntExtra("familyId", 0);
    }

    /**
     * The load flag only decides whether an empty result shows a toast; both the first load and
     * load-more append at startPosition. Example: the first call with offset 0 returns 10 alerts,
     * so startPosition becomes 10; a later page of 4 moves it to 14.
     */
    private void getAlert(boolean load) {
        showLoading();
        NetManager.getAlert(familyId != 0 ? familyId : FamilyManager.getCurrentFamily().getId(), startPosition, COUNT, new BaseCallback<List<Alert>>() {
            @Override
            public void onSuccess(List<Alert> list) {
                hideLoading();
                alertAdapter.add(list);
                // Advances the offset by the number of alerts actually returned, not by COUNT, so
                // a short last page still leaves an exact offset.
                startPosition += list.size();
                notifyEmpty();
                // Ends the load-more footer on every outcome so it never stays spinning.
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                // On the first load an empty list is shown by the no-data layout instead of a
                // toast.
                if (list.isEmpty() && load) {
                    ToastManager.showToast(R.string.no_more_data);
                }
            }

            @Override
            public void onFailure(Call call, Throwable e) {
                hideLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                // Local cleanup comes first, then the base callback's default handling.
                super.onFailure(call, e);
            }

            @Override
            public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                hideLoading();
                if (refreshLayout != null) {
                    refreshLayout.finishLoadMore();
                }
                super.onFail(call, response);
            }
        });
    }

    /**
     * Builds a bottom-anchored dialog. Each of its three buttons dismisses it before acting, so no
     * two actions run from the same menu.
     */
    private void showItemMenu(final Alert alert) {
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.layout_alert_dialog, null);
        final MAlertDialog dialog = new MAlertDialog.Builder(this).setContentView(dialogView).setCanceledOnTouchOutside(true)
                .setIsCorner(false).create();
        TextView btnCheckDetail = dialogView.findViewById(R.id.btnCheckDetail);
        btnCheckDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent i = new Intent(AlertActivity.this, AlertInfoActivity.class);
                i.putExtra("type", alert.getType());
                i.putExtra("time", alert.getTime());
                i.putExtra("mac", alert.getMac());
                i.putExtra("id", alert.getId());
                i.putExtra("checked", alert.getChecked());
                i.putExtra("uuid", alert.getUuid());
                i.putExtra("deviceName", alert.getDeviceName());
                i.putExtra("roomName", alert.getRoomName());
                i.putExtra("gatewayName", alert.getGatewayName());
                // Launched for result so that a RESULT_OK from the detail screen can be passed
                // back through onActivityResult.
                AlertActivity.this.startActivityForResult(i, REQUEST_CHECK_DETAIL);
                // Marks the alert read locally and redraws the list. AlertInfoActivity sends the
                // read request itself when the "checked" extra is 0, so the list shows the new
                // state without a reload.
                alert.setChecked(1);
                alertAdapter.notifyDataSetChanged();
            }
        });
        TextView btnDeleteAlert = dialogView.findViewById(R.id.btnDeleteAlert);
        btnDeleteAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmDeleteAlert(alert.getId());
            }
        });
        TextView btnClearAlert = dialogView.findViewById(R.id.btnClearAlert);
        btnClearAlert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmClearAlert();
            }
        });
        dialog.setGravity(Gravity.BOTTOM).show();
    }

    /**
     * Deletion only starts from the positive button, which calls deleteAlert before closing the
     * dialog.
     */
    private void confirmDeleteAlert(final int alertId) {
        MAlertDialog alertDialog = new MAlertDialog.Builder(this).setTitle(R.string.confirm_delete_alert).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteAlert(alertId);
                dialog.dismiss();
            }
        }).setNegativeButton(R.string.cancel, null).create();
        alertDialog.show();
    }

    private void deleteAlert(final int alertId) {
        showLoading();
        // Sends the listed family's id together with the alert id.
        NetManager.deleteAlert(familyId != 0 ? familyId : FamilyManager.getCurrentFamily().getId(), alertId, new BaseCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                // Removes by alert id, not by position.
                alertAdapter.remove(alertId);
                notifyEmpty();
                // Keeps the offset in step with the server list. With 10 alerts loaded and one
                // deleted, the old eleventh alert now sits at server offset 9, so the next page
                // must start at 9.
                startPosition -= 1;
                // Lets subscribers that show unread counts refresh, such as AlertFamilyActivity.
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

    private void confirmClearAlert() {
        MAlertDialog alertDialog = new MAlertDialog.Builder(this).setTitle(R.string.confirm_clear_alert).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                clearAlert();
            }
        }).setNegativeButton(R.string.cancel, null).create();
        alertDialog.show();
    }

    /**
     * Clears every alert of familyId. On success it empties the list and resets the offset to 0,
     * so any later page starts again from the top.
     */
    private void clearAlert() {
        showLoading();
        NetManager.clearAlert(familyId != 0 ? familyId : FamilyManager.getCurrentFamily().getId(), new BaseCallback() {
            @Override
            public void onSuccess(Object obj) {
                hideLoading();
                alertAdapter.clear();
                notifyEmpty();
                EventBus.getDefault().post(new EventMessage("GET_UNREAD_ALERT_COUNT"));
                startPosition = 0;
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


    /**
     * Passes RESULT_OK from the detail screen on to this activity's caller. Any other result code,
     * and any other request code, changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CHECK_DETAIL) {
            setResult(Activity.RESULT_OK);
        }
    }

    /**
     * Runs on the main thread, so the load it starts may touch views. GET_ALERT appends the next
     * page from startPosition rather than reloading from 0.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        switch (action) {
            case "GET_ALERT":
                getAlert(true);
                break;
        }
    }

    /**
     * Swaps the list and the no-data layout by the adapter's item count; called after the first
     * setup, after each successful page load and after a successful delete or clear.
     */
    private void notifyEmpty() {
        if (alertAdapter.getItemCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            rvAlert.setVisibility(View.GONE);
        } else {
            layoutNoData.setVisibility(View.GONE);
            rvAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Launch helper; passing 0 makes getAlert load the current family's alerts.
     */
    public static void start(Context context, int familyId) {
        Intent intent = new Intent(context, AlertActivity.class);
        intent.putExtra("familyId", familyId);
        context.startActivity(intent);
    }
}
