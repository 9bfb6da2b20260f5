/*
 * Implements the welcome contract's model with one login call that hands the login info and
 * listener straight to HttpAction.getHttpAction(), so results arrive only through the listener.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lantatro.demo.function.contract.WelcomeContract;

public class WelcomeModel implements WelcomeContract.Model {

    @Override
    public void login(LoginInfo loginInfo, OnHttpRequestListener<LoginInfo> listener) {
        HttpAction.getHttpAction().login(loginInfo, listener);
    }
}
