/*
 * Decides where the app goes at launch. If the stored agreement flag is 1, it tries to resume the
 * previous session from the saved username and cookies; otherwise it sends the user to
 * SecretActivity. A successful auto-login stores the returned User, sets the push alias on a
 * background thread and opens MainActivity. Any failure, or a missing credential, opens
 * LoginActivity with the saved username passed as the "phone" extra. Every branch calls finish, so
 * this activity never stays on the back stack.
 */
package com.dd.ddsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.BaseCallback;
import com.dd.ddsmart.biz.LogUtil;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.NetManager;
import com.dd.ddsmart.biz.manager.SPManager;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.biz.manager.UserManager;
import com.dd.ddsmart.model.BaseResult;
import com.dd.ddsmart.model.User;

import retrofit2.Call;
import retrofit2.Response;

public class WelcomeActivity extends BaseActivity {
    /**
     * Copy of the stored agreement flag, read once in onCreate. Only the value 1 counts as agreed;
     * any other value, including the default 0, routes to SecretActivity.
     */
    int agree = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.printTime("timePl","WelcomeActivity onCreate start");
        agree = SPManager.getAgreeSecret();
        initData();
    }
    private void initData(){
        if (agree == 1){
            autoLogin();
        }else {
            startActivity(SecretActivity.class);
            finish();
        }
    }
    private void autoLogin(){
        String username = SPManager.getUsername();
        String lastCookies = SPManager.getLastCookies();
        // The username and the last cookies must both be non-empty. If either is null or "", no
        // network call is made and the user goes straight to the login screen.
        if(!TextUtils.isEmpty(username) && !TextUtils.isEmpty(lastCookies)) {
            NetManager.autoLogin(username, lastCookies, Utils.getUniqueId(), new BaseCallback<User>(){
                @Override
                public void onSuccess(User user) {
                    // Stored before MainActivity is started further down.
                    UserManager.setCurrentUser(user);
                    //设置JPUSH Alias并恢复推送 取用户设置的语言
                    new Thread(() -> {
                        JPushInterface.resumePush(getApplicationContext());
                        // The alias is the uid with a language suffix: "_zh" for Chinese, "_jp"
                        // for Japanese and "_en" for anything else. For example, uid "u1" on a
                        // Japanese device gives "u1_jp".
                        if (Utils.isLanguageCH()) {
                            JPushInterface.setAlias(getApplicationContext(), user.getUid(), user.getUid()+"_zh");
                        } else if (Utils.isLanguageJA()) {
                            JPushInterface.setAlias(getApplicationContext(), user.getUid(), user.getUid()+"_jp");
                        } else {
                            JPushInterface.setAlias(getApplicationContext(), user.getUid(), user.getUid()+"_en");
                        }
                    }).start();
                    // Runs right after the push thread is started and does not wait for it to
                    // finish.
                    startActivity(MainActivity.class);
                    LogUtil.printTime("timePl","AutoLogin Complete");
                    finish();
                }

                @Override
                public void onFail(Call<BaseResult> call, Response<BaseResult> response) {
                    // A rejected login response gets a toast asking the user to log in again. The
                    // onFailure path below shows no toast of its own here; it first delegates to
                    // the base callback.
                    ToastManager.showToast(R.string.re_login_plz);
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    intent.putExtra("phone", username);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onFailure(Call call, Throwable e) {
                    super.onFailure(call, e);
                    Intent intent = new Intent(WelcomeActivity.this, LoginActivity.class);
                    intent.putExtra("phone", username);
                    startActivity(intent);
                    finish();
                }
            });
        } else {
            // No saved credentials. The username may be null or empty here and is still passed as
            // the "phone" extra.
            Intent intent = new Intent(WelcomeActivity.this,LoginActivity.class);
            intent.putExtra("phone", username);
            startActivity(intent);
            finish();
        }
    }
}
