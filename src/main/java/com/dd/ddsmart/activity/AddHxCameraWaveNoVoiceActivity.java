/*
 * Static help screen shown when the camera gives no sound-wave prompt; its single button closes it
 * and returns to the previous screen. startIntent opens it without extras.
 */
package com.dd.ddsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.R;

public class AddHxCameraWaveNoVoiceActivity extends BaseActivity {

    private TextView camera_status_know;//返回按钮

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hx_add_camera_wave_two_no_voice);
        initView();
        initListener();
    }


    public void initView(){
        camera_status_know= findViewById(R.id.camera_status_know);
    }

    public void initListener(){
        camera_status_know.setOnClickListener(view -> finish());
    }

    public static void startIntent(Context context) {
        Intent intent = new Intent(context, AddHxCameraWaveNoVoiceActivity.class);
        context.startActivity(intent);
    }

}
