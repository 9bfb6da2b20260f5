/*
 * Declares the roles for the welcome screen. The presenter receives a UserRequest and the model
 * logs in with a LoginInfo through OnHttpRequestListener. The view hears only success or failure.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.netease.nimlib.sdk.auth.LoginInfo;
import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

public interface WelcomeContract {
    interface View extends BaseView {
        void loginSuccess();

        void loginFail();
    }


    interface Model extends BaseModel {
        void login(LoginInfo loginInfo, OnHttpRequestListener<LoginInfo> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void login(UserRequest user);
    }
}
