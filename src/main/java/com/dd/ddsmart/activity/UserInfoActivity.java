/*
 * Shows the signed-in user's name and avatar, and closes the screen when no user is signed in. It
 * reloads the avatar when a RELOAD_MEMBER_HEAD EventBus message arrives. Button taps open the
 * profile, password-change and forgot-password screens.
 */
package com.dd.ddsmart.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.User;
import com.dd.ddsmart.widget.CircleImageView;

import org.greenrobot.eventbus.Subscribe;

public class UserInfoActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvUsername;
    private CircleImageView ivHead;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info);
        // Turns on BaseActivity's EventBus registration, which the @Subscribe method onEvent below
        // depends on.
        setRegisterEventBus(true);
        initUI();
        setData();
    }

    private void initUI() {
        tvUsername = findViewById(R.id.tvUsername);
        ivHead  =findViewById(R.id.ivHead);
    }

    private void setData() {
        User user= UserManager.getCurrentUser();
        // Without a current user there is nothing to show, so the screen closes and returns before
        // any view is set.
        if(user==null) {
            finish();
            return;
        }
        Log.e("user.getUid",user.getUid()+"");
        tvUsername.setText(user.getUsername());
        // The avatar URL is UserManager.HEAD followed by the stored head value; an empty or null
        // value leaves the layout's default image.
        if(!TextUtils.isEmpty(user.getHead())){
            Glide.with(this)
                    .load(UserManager.HEAD+user.getHead())
                    .into(ivHead);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btnInfo:
                startActivity(FillInfoActivity.class);
                break;
            case R.id.btnModifyPassword:
                startActivity(EditPasswordActivity.class);
                break;
            case R.id.btnForgetPass:
                // Reuses the verification-code screen in forgot-password mode.
                VerifyCodeActivity.start(this, VerifyCodeActivity.TYPE_FORGET_PASSWORD);
                break;
        }
    }

    @Subscribe
    public void onEvent(EventMessage message) {
        String action = message.getAction();
        switch (action) {
            // Loads the current user's head again after another screen signals that it changed.
            case "RELOAD_MEMBER_HEAD":
                Glide.with(this)
                        .load(UserManager.HEAD+UserManager.getCurrentUser().getHead())
                        .into(ivHead);
                break;
        }
    }
}
