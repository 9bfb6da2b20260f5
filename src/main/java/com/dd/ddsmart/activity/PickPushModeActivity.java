/*
 * Lets the user pick a notification method from two cards, cv_dxx and cv_dhtz. onCreate binds both
 * cards and registers the activity as their click listener. onClick then shows one check mark and
 * hides the other. Picking cv_dxx also opens a dialog describing an SMS notification plan, built
 * by jumpPayment. The selection exists only as which check mark is visible; nothing else records
 * it. Below the cards the gateways' scenes are listed; tapping one selects it in SceneManager and
 * returns RESULT_OK.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChooseSceneAdapter;
import com.dd.ddsmart.biz.manager.SceneManager;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.MAlertDialog;

/**
 * Description:选择推送方式
 */
public class PickPushModeActivity extends BaseActivity implements View.OnClickListener {

    private HorizontalTitleLayout titleLayout;

    public final static int CHOOSE_PUSH_MODE = 1;
    private int type;
    private boolean clear;


    private RecyclerView rvScene;
    private ChooseSceneAdapter chooseSceneAdapter;
    private ConstraintLayout layoutNoData;
    private String uuid;

    /**
     * Mutually exclusive check marks: every branch of onClick sets one to VISIBLE and the other to
     * GONE, so at most one card looks selected.
     */
    ImageView iv_zfbright;
    ImageView iv_wxright;
    CardView cvDxx;
    CardView cvDhtz;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before the findViewById calls below, or those lookups find
        // no views.
        setContentView(R.layout.activity_pick_pushmode);
        cvDxx = findViewById(R.id.cv_dxx);
        cvDhtz = findViewById(R.id.cv_dhtz);
        // Both cards share this activity as listener, so onClick must tell them apart by view id.
        cvDxx.setOnClickListener(this);
        cvDhtz.setOnClickListener(this);
        iv_zfbright = findViewById(R.id.iv_zfbright);
        iv_wxright = findViewById(R.id.iv_wxright);
        getIntentData();
        initUI();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        clear = intent.getBooleanExtra("clear", false);
        if (clear) {
            SceneManager.clearSelect();
        }
        type = intent.getIntExtra("type", CHOOSE_PUSH_MODE);
        uuid = intent.getStringExtra("uuid");
    }


    private void initUI() {
        titleLayout = findViewById(R.id.titleLayout);
        layoutNoData = findViewById(R.id.layoutNoData);

        titleLayout.setRightOnclick((view) -> {

        });

        rvScene = findViewById(R.id.rvScene);
        rvScene.setLayoutManager(new LinearLayoutManager(this));
        if (type == CHOOSE_PUSH_MODE) {
            chooseSceneAdapter = new ChooseSceneAdapter(this,
                    SceneManager.getSingleGatewayScenes()) {
                @Override
                public void onChooseScene() {
                    Intent intent = new Intent();

                    setResult(RESULT_OK, intent);
                    finish();
                }
            };
        }

        rvScene.setAdapter(chooseSceneAdapter);
        notifyEmpty();
    }

    private void notifyEmpty() {
        if (chooseSceneAdapter.getItemCount() == 0) {
            rvScene.setVisibility(View.GONE);//设置是否可视
            layoutNoData.setVisibility(View.VISIBLE);
        } else {
            rvScene.setVisibility(View.VISIBLE);
            layoutNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatch on the clicked view's id; any id other than the two cards falls to default and
        // changes nothing.
        switch (view.getId()) {
            case R.id.cv_dxx:
                // The cv_dxx card marks iv_zfbright, hides iv_wxright, then opens the SMS plan
                // dialog.
                iv_zfbright.setVisibility(View.VISIBLE);
                iv_wxright.setVisibility(View.GONE);
                jumpPayment();
                break;
            case R.id.cv_dhtz:
                // The cv_dhtz card only swaps the check marks and opens no dialog.
                iv_zfbright.setVisibility(View.GONE);
                iv_wxright.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Builds a dialog from the sms_notificate_dialog layout, without rounded corners. It fills the
     * title and info texts, then shows it.
     */
    private void jumpPayment() {
        MAlertDialog.Builder builder = new MAlertDialog.Builder(PickPushModeActivity.this);
        // Inflated with a null parent because the MAlertDialog builder receives the view as its
        // content and provides the container.
        View dialogView = LayoutInflater.from(PickPushModeActivity.this).inflate(R.layout.sms_notificate_dialog, null);
        builder.setContentView(dialogView);
        builder.setIsCorner(false);
        MAlertDialog dialog = builder.create();
        // The text views are looked up in dialogView after create(); because the dialog holds that
        // same view, the texts set here still appear once show() runs.
        TextView tv_title = dialogView.findViewById(R.id.tv_title);
        tv_title.setText("短信通知套餐");
        TextView tv_update_info = dialogView.findViewById(R.id.tv_update_info);
        tv_update_info.setText("设备报警 短信及时到达");
        Button bt_ok = dialogView.findViewById(R.id.btn_ok);
        dialog.show();
    }

}
