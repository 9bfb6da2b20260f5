/*
 * Shows the text passed in the "result" extra in a single TextView.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.dd.ddsmart.R;

public class ScanResultActivity extends BaseActivity {
    private TextView tvResult;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_scan_result);
        initUI();
    }

    private void initUI(){
        tvResult=findViewById(R.id.tvResult);
        tvResult.setText(getIntent().getStringExtra("result"));
    }
}
