/*
 * Declares the roles for the login screen. The model offers a token request and a LoginInfo login,
 * each answering through an OnHttpRequestListener. The view exposes the token, user ID and user
 * name for the presenter's argument-less methods. initView(userId, userName) lets those two values
 * be passed back to it.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.TokenRequest;
import cn.garlefen.nimlib.entity.TokenResponse;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

public interface LoginContract {
    interface View extends BaseView {
        void getTokenSuccess(TokenResponse tokenResponse);

        void loginSuccess();

        String getToken();

        String getUserId();

        String getUserName();

        void initView(String userId, String userName);
    }


    interface Model extends BaseModel {
        void getToken(TokenRequest tokenRequest, OnHttpRequestListener<TokenResponse> listener);

        void login(LoginInfo loginInfo, OnHttpRequestListener<LoginInfo> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void getToken();

        void login();

        void initView();
    }
}
