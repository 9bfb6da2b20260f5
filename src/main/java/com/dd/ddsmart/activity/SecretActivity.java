/*
 * Consent screen shown before login. The two underlined links open the privacy policy and user
 * agreement screens. Agreeing stores flag 1 through SPManager and then opens LoginActivity.
 * Cancelling only closes this screen.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.SPManager;

public class SecretActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        init();
    }
    private void init(){
        TextView tv_secret = (TextView)findViewById(R.id.tv_secret);
        TextView tv_user_service = (TextView)findViewById(R.id.tv_user_service);
        TextView tv_agree = (TextView)findViewById(R.id.tv_agree);
        TextView tv_cancel = (TextView)findViewById(R.id.tv_cancel);
        tv_secret.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_user_service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tv_secret.getPaint().setAntiAlias(true);//抗锯齿
        tv_user_service.getPaint().setAntiAlias(true);//抗锯齿
        tv_secret.setOnClickListener(this);
        tv_user_service.setOnClickListener(this);
        tv_agree.setOnClickListener(this);
        tv_cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()){
            case R.id.tv_secret:
                intent = new Intent(this,PrivacyPolicyActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_user_service:
                intent = new Intent(this,UserAgreementActivity.class);
                startActivity(intent);
                break;
            case R.id.tv_agree:
                // The agreement flag is saved before the login screen starts.
                SPManager.setAgreeSecret(1);
                finish();
                intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_cancel:
                // Cancelling closes the screen without saving any flag.
                finish();
                break;
        }
    }
}
