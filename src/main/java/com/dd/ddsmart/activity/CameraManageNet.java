/*
 * Activity that only passes onCreate to BaseActivity; it sets no layout and keeps no state of its
 * own.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * *****************************************************************************
 * DESC: 网络管理
 * ******************************************************************************
 */
public class CameraManageNet extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
