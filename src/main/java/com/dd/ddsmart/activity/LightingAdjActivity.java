/*
 * Shows the activity_lightingadj layout and nothing else: it reads no extras and registers no
 * listeners or events.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.dd.ddsmart.R;

/**
 * @Description:灯光校正界面
 */
public class LightingAdjActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lightingadj);
    }
}
