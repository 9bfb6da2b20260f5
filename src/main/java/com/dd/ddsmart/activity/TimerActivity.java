/*
 * Shows the family's timers in a list and lets a master or admin add or clear them. initUI builds
 * the adapter from TimerManager.getTimers(), then notifyEmpty chooses between the list and the
 * empty placeholder. onEvent repeats those two steps whenever a TIMER_CHANGE message arrives on
 * the main thread. The title bar's right button opens a bottom menu that either starts
 * AddTimerActivity or asks for confirmation before clearing. Users without those rights get the
 * permission dialog instead, and the adapter reaches that same dialog through MyAdapter.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.TimerAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.TimerManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.MultiTimer;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 定时列表
 */
public class TimerActivity extends BaseActivity {


    private HorizontalTitleLayout titleLayout;
    private RecyclerView rvTimer;
    private ConstraintLayout layoutNoData;
    /**
     * Created in initUI. notifyEmpty, clearTimer and onEvent all use it without a null check, so
     * initUI must run before any of them.
     */
    private MyAdapter timerAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timer);
        // Requests EventBus registration from the base activity before the list is built, which
        // the @Subscribe handler onEvent needs in order to hear about timer changes.
        setRegisterEventBus(true);
        initUI();
    }

    private void initUI() {
        rvTimer = findViewById(R.id.rvTimer);
        layoutNoData = findViewById(R.id.layoutNoData);
        rvTimer.setLayoutManager(new LinearLayoutManager(this));
        timerAdapter = new MyAdapter(this, TimerManager.getTimers());
        rvTimer.setAdapter(timerAdapter);
        // Must come after the adapter is created, because it reads the adapter's item count to
        // decide which view to show.
        notifyEmpty();

        titleLayout = findViewById(R.id.titleLayout);
        titleLayout.setRightOnclick(view -> {
            // Only a master or an admin gets the menu; any other role goes to the permission
            // dialog and nothing changes.
            if(FamilyManager.isMaster() || FamilyManager.isAdmin()){
                View popupMenuView = LayoutInflater.from(this).inflate(R.layout.dialog_timer_more, null);
                MAlertDialog dialog = new MAlertDialog.Builder(this)
                        .setContentView(popupMenuView)
                        .setIsCorner(false)
                        .setCanceledOnTouchOutside(true)
                        .create()
                        .setGravity(Gravity.BOTTOM);
                dialog.show();

                TextView tvAddDeviceTimer = popupMenuView.findViewById(R.id.tvAddDeviceTimer);
                tvAddDeviceTimer.setOnClickListener(v2 -> {
                    dialog.dismiss();
                    // The second argument tells AddTimerActivity which kind of timer to create: 1
                    // for a device timer here, 2 for a scene timer below.
                    AddTimerActivity.start(this, 1);
                });

                TextView tvAddSceneTimer = popupMenuView.findViewById(R.id.tvAddSceneTimer);
                tvAddSceneTimer.setOnClickListener(v2 -> {
                    dialog.dismiss();
                    AddTimerActivity.start(this, 2);
                });

                TextView tvClearTimer = popupMenuView.findViewById(R.id.tvClearTimer);
                tvClearTimer.setOnClickListener(v -> {
                    dialog.dismiss();
                    // The menu closes first, and clearing still waits for a second confirmation
                    // inside clearTimer.
                    clearTimer();
                });
            }else{
                showPermissionDialogAdmin();
            }
        });
    }

    /**
     * Sends the adapter's permission prompt to the activity's own dialog, so per-item actions in
     * the list show the same rights message as the title menu.
     */
    class MyAdapter extends TimerAdapter{
        public MyAdapter(Context context, List<MultiTimer> planType) {
            super(context, planType);
        }

        @Override
        public void showPermissionDialogAdmin() {
            TimerActivity.this.showPermissionDialogAdmin();
        }
    }

    /**
     * With 0 timers the placeholder is visible and the list is hidden; with 3 timers it is the
     * other way round. GONE is used instead of INVISIBLE, so the hidden view takes no space.
     */
    private void notifyEmpty(){
        if(timerAdapter.getItemCount() == 0){
            layoutNoData.setVisibility(View.VISIBLE);
            rvTimer.setVisibility(View.GONE);
        }else{
            layoutNoData.setVisibility(View.GONE);
            rvTimer.setVisibility(View.VISIBLE);
        }
    }

    private void clearTimer(){
        new MAlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete_all_data)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Nothing is removed until the user presses confirm; cancel just closes
                        // the dialog. The adapter's clearTimer does the actual clearing.
                        timerAdapter.clearTimer();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .setGravity(Gravity.BOTTOM)
                .setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage message){
        // Other actions are ignored. The list is re-read from TimerManager rather than patched,
        // and the empty state is recomputed because the count may have reached or left zero.
        switch (message.getAction()){
            case "TIMER_CHANGE":
                timerAdapter.notifyDataSetChanged(TimerManager.getTimers());
                notifyEmpty();
                break;
        }
    }

}
