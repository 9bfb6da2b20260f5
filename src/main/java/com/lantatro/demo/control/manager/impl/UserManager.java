/*
 * Keeps the signed-in user and an auto-login flag in shared preferences. The user is also cached
 * in a static field that every instance shares. Only the first getUser call, or one made before
 * any setUser, reads and parses the stored JSON.
 */
package com.lantatro.demo.control.manager.impl;

import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.utils.GsonUtil;

import com.lantatro.demo.control.manager.IUserManager;
import com.lantatro.demo.utils.SPUtil;

public class UserManager implements IUserManager {

    private static final String KEY_SAVE_ACCOUNT_PWD = "save_account_pwd";
    private static final String KEY_USER_INFO = "user_info";
    private static UserRequest sUserRequest;


    @Override
    public UserRequest getUser() {
        // Lazy load: setUser replaces the cache before writing, so the field and the stored JSON
        // stay in step.
        if (sUserRequest == null)
            sUserRequest = GsonUtil.fromJson(SPUtil.getInstance().getString(KEY_USER_INFO, ""), UserRequest.class);
        return sUserRequest;
    }

    @Override
    public void setUser(UserRequest userRequest) {
        sUserRequest = userRequest;
        SPUtil.getInstance().put(KEY_USER_INFO, GsonUtil.toJson(sUserRequest));
    }

    @Override
    public void setIsAutoLogin(boolean isAutoLogin) {
        SPUtil.getInstance().put(KEY_SAVE_ACCOUNT_PWD, isAutoLogin);
    }

    @Override
    public boolean isAutoLogin() {
        return SPUtil.getInstance().getBoolean(KEY_SAVE_ACCOUNT_PWD, false);
    }

    @Override
    public void logout() {
        setIsAutoLogin(false);
        // Writes the current user back to preferences, reading it from storage first if nothing is
        // cached, so only the auto-login flag changes.
        setUser(getUser());
    }
}
