/*
 * Shows the activity_manage layout on top of BaseActivity, the same layout ManageAllActivity uses;
 * initUI and onClick here attach and handle no views.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.dd.ddsmart.R;

public class ManageActivity extends BaseActivity implements View.OnClickListener {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage);
        initUI();
    }

    private void initUI(){

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
        }
    }

}
