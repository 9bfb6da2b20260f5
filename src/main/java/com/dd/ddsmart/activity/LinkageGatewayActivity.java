/*
 * Lets the user pick a gateway before creating a linkage. Tapping the choose row opens a dialog
 * whose callback stores the gateway and shows its name. Confirm checks that a gateway is set and
 * online, then opens AddLinkageActivity with the linkage type received in the intent. When that
 * screen returns RESULT_OK, this one closes too, so the flow ends back at the caller.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.Gateway;
import com.dd.ddsmart.widget.MAlertDialog;

/**
 * desc   选择网关
 */
public class LinkageGatewayActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Linkage type codes passed through as the "type" extra; TYPE_DEV is the default when the
     * caller sends none.
     */
    public static final int TYPE_DEV = 1;
    public static final int TYPE_SCENE = 2;
    public static final int TYPE_NOTIFICATIONPUSH = 3;

    private TextView tvCancel;
    private TextView tvConfirm;

    private TextView tvGatewayName;
    private ConstraintLayout layoutChoose;

    /**
     * Null until the chooser dialog reports a selection; confirm refuses to continue while it is
     * null.
     */
    private Gateway gateway;
    private int type;//联动类型

    @Override
    protected void onCreate(@android.support.annotation.Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_linkage_gateway);

        type = getIntent().getIntExtra("type",TYPE_DEV);

        initUI();
    }

    private void initUI() {
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        tvCancel = findViewById(R.id.tvCancel);
        tvCancel.setOnClickListener(this);

        tvGatewayName = findViewById(R.id.tvGatewayName);
        layoutChoose = findViewById(R.id.layoutChoose);
        layoutChoose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvCancel:
                finish();
                break;
            case R.id.tvConfirm:
                if (gateway == null) {
                    ToastManager.showToast(R.string.not_choose_gateway);
                    return;
                }

                // An online flag of 0 blocks the linkage; any other value is accepted.
                if (gateway.getOnline() == 0) {
                    ToastManager.showToast(R.string.gateway_offline);
                    return;
                }

                addLinkage(type);
                break;
            case R.id.layoutChoose://选择网关
                // Each time the dialog reports a choice, the lambda replaces the previous
                // selection and updates the shown name.
                MAlertDialog.getChooseDialog(Gravity.TOP, 1, data -> {
                    gateway = (Gateway) data;
                    tvGatewayName.setText(gateway.getName());
                });
                break;
        }
    }

    private void addLinkage(int type) {
        Intent intent = new Intent(this, AddLinkageActivity.class);
        intent.putExtra("type",type);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @android.support.annotation.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any OK result from a child started here closes this
        // screen.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
