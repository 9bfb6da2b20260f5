/*
 * Turns the shared activity_manage layout into a menu of six management screens. initUI makes this
 * activity the click listener of each of the six buttons, and onClick maps the clicked button's id
 * to the screen it opens through the base class's startActivity. The screen keeps no state of its
 * own, so each click only starts the chosen activity.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dd.ddsmart.R;

public class ManageAllActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        initUI();
    }

    /**
     * Each id must exist in activity_manage, or findViewById returns null and the
     * setOnClickListener call throws.
     */
    private void initUI(){
        findViewById(R.id.btnManageGateweay).setOnClickListener(this);
        findViewById(R.id.btnManageIr).setOnClickListener(this);
        findViewById(R.id.btnManageIrCenter).setOnClickListener(this);
        findViewById(R.id.btnManageDevice).setOnClickListener(this);
        findViewById(R.id.btnManageCamera).setOnClickListener(this);
        findViewById(R.id.btnManageIflyBox).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case starts exactly one activity class; an id not listed here does nothing.
        switch (v.getId()){
            case R.id.btnManageGateweay:
                startActivity(ManageGatewayActivity.class);
                break;
            case R.id.btnManageIr:
                startActivity(IrDeviceManageActivity.class);
                break;
            case R.id.btnManageIrCenter:
                startActivity(IrRemoteManageActivity.class);
                break;
            case R.id.btnManageDevice:
                startActivity(ManageDeviceActivity.class);
                break;
            case R.id.btnManageCamera:
                startActivity(CameraManageListActivity.class);
                break;
            case R.id.btnManageIflyBox:
                startActivity(IflyBoxManageActivity.class);
                break;
        }
    }

}
