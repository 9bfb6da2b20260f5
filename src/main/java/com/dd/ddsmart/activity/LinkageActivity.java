/*
 * Lists the family's linkages and lets masters or admins add linkages or clear them all. initUI
 * fills a RecyclerView from LinkageManager.getLinkages() through MyAdapter and switches the empty
 * placeholder on or off. The title's right action opens a bottom sheet whose entries start
 * LinkageGatewayActivity (then AddLinkageActivity) with a type or ask to clear all. List changes arrive as LINKAGE_CHANGE
 * events, which reload the adapter from LinkageManager and recheck emptiness, so the screen relies
 * on that event instead of results from the activities it starts.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.dd.ddsmart.adapter.LinkageAdapter;
import com.dd.ddsmart.biz.manager.FamilyManager;
import com.dd.ddsmart.biz.manager.LinkageManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Linkage;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @Description:联动设置
 */
public class LinkageActivity extends BaseActivity {
    private HorizontalTitleLayout titleLayout;
    private RecyclerView rvLinkage;
    /**
     * Typed as the inner MyAdapter so that the adapter's permission prompt reaches this activity.
     */
    private MyAdapter linkageAdapter;
    private ConstraintLayout layoutNoData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage);
        setRegisterEventBus(true);
        initUI();
    }

    private void initUI() {
        titleLayout = (HorizontalTitleLayout) findViewById(R.id.titleLayout);
        layoutNoData = (ConstraintLayout) findViewById(R.id.layoutNoData);

        titleLayout.setRightOnclick(view -> {
            // Other roles only get the permission dialog, and the sheet is never inflated.
            if (FamilyManager.isMaster() || FamilyManager.isAdmin()) {
                View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_linkage_more, null);
                MAlertDialog alertDialog = new MAlertDialog.Builder(this)
                        .setContentView(contentView)
                        .setIsCorner(false)
                        .setCanceledOnTouchOutside(true)
                        .create()
                        .setGravity(Gravity.BOTTOM);
                alertDialog.show();

                // The views come from the inflated contentView, so wiring them after show() still
                // catches every tap.
                TextView tvAddDevLinkage = (TextView) contentView.findViewById(R.id.tvAddDevLinkage);
                TextView tvAddSceneLinkage = (TextView) contentView.findViewById(R.id.tvAddSceneLinkage);
                TextView tvNotifPushList = (TextView) contentView.findViewById(R.id.tvNotifPushList);
                TextView tvClearLinkage = (TextView) contentView.findViewById(R.id.tvClearLinkage);

                tvAddDevLinkage.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    // Types 1, 2 and 3 go through the gateway choice to AddLinkageActivity as the
                    // "type" extra.
                    chooseGateway(1);
                });
                tvAddSceneLinkage.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    chooseGateway(2);
                });
                tvNotifPushList.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    chooseGateway(3);
                });
                tvClearLinkage.setOnClickListener(v -> {
                    alertDialog.dismiss();
                    clearLinkage();
                });
            } else {
                showPermissionDialogAdmin();
            }
        });
        rvLinkage = (RecyclerView) findViewById(R.id.rvLinkage);
        rvLinkage.setLayoutManager(new LinearLayoutManager(this));
        linkageAdapter = new MyAdapter(LinkageManager.getLinkages(), this);
        rvLinkage.setAdapter(linkageAdapter);
        // Must run after the adapter is created, because it reads getItemCount().
        notifyEmpty();
    }

    private void notifyEmpty() {
        // Keeps exactly one of the placeholder and the list visible.
        if (linkageAdapter.getItemCount() == 0) {
            layoutNoData.setVisibility(View.VISIBLE);
            rvLinkage.setVisibility(View.GONE);
        } else {
            layoutNoData.setVisibility(View.GONE);
            rvLinkage.setVisibility(View.VISIBLE);
        }
    }

    private void chooseGateway(int type) {
        Intent intent = new Intent(this, LinkageGatewayActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void addLinkage(int type) {
        Intent intent = new Intent(this, AddLinkageActivity.class);
        intent.putExtra("type", type);
        startActivity(intent);
    }

    private void clearLinkage() {
        new MAlertDialog.Builder(this)
                .setTitle(R.string.confirm_delete_all_data)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The adapter performs the deletion; this dialog only asks for
                        // confirmation.
                        linkageAdapter.clearLinkage();
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create()
                .setGravity(Gravity.BOTTOM)
                .setWidthType(ViewGroup.LayoutParams.WRAP_CONTENT)
                .show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        String action = eventMessage.getAction();
        switch (action) {
            case "LINKAGE_CHANGE":
                // Hands the adapter the full list again instead of single-item changes, then
                // re-evaluates the placeholder.
                linkageAdapter.notifyDataSetChanged(LinkageManager.getLinkages());
                notifyEmpty();
                break;
            default:
                break;
        }
    }

    class MyAdapter extends LinkageAdapter {

        public MyAdapter(List<Linkage> linkages, Context context) {
            super(linkages, context);
        }

        @Override
        public void showPermissionDialogAdmin() {
            // The qualified call reaches the activity's method; an unqualified call here would
            // resolve to this override and call itself.
            LinkageActivity.this.showPermissionDialogAdmin();
        }
    }
}
