/*
 * Implements the login contract's model by passing each login or token request and its listener
 * unchanged to HttpAction.getHttpAction(), so results and errors reach the caller only through
 * that listener; it keeps no state of its own.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.entity.TokenRequest;
import cn.garlefen.nimlib.entity.TokenResponse;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lantatro.demo.function.contract.LoginContract;

public class LoginModel implements LoginContract.Model {

    @Override
    public void login(LoginInfo loginInfo, OnHttpRequestListener<LoginInfo> listener) {
        HttpAction.getHttpAction().login(loginInfo, listener);
    }

    @Override
    public void getToken(TokenRequest tokenRequest, OnHttpRequestListener<TokenResponse> listener) {
        HttpAction.getHttpAction().getToken(tokenRequest, listener);
    }
}
