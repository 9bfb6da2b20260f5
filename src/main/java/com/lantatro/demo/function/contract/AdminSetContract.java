/*
 * Declares the view, model and presenter roles for the admin-settings screen. The view supplies
 * the chosen doorbell and the receiving user name and is told of results. The model performs two
 * HTTP requests that report through OnHttpRequestListener. The presenter's actions take no
 * arguments, so the view's getters are their only inputs here.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.AddBindUserRequest;
import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.DoorbellAuthCode;
import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

public interface AdminSetContract {
    interface View extends BaseView {
        String getReceiveUserName();

        void addUserDoorbellBindSuccess();

        void getDoorbellAuthCodeSuccess(DoorbellAuthCode doorbellAuthCode);

        Doorbell getDoorbell();
    }


    interface Model extends BaseModel {
        void getDoorbellAuthCode(UserDoorbellRequest request, OnHttpRequestListener<DoorbellAuthCode> listener);

        /**
         * The listener carries only a Boolean, so the view's addUserDoorbellBindSuccess has no
         * payload.
         */
        void addUserDoorbellBind(AddBindUserRequest addBindUserRequest, OnHttpRequestListener<Boolean> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void getDoorbellAuthCode();

        void addUserDoorbellBind();
    }
}
