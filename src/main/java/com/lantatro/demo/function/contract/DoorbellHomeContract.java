/*
 * Declares the roles for the doorbell list. The presenter's getDoorbells takes no user, while the
 * model needs a UserRequest. The resulting list reaches the view through getDoorbellsSuccess.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

import java.util.List;

public interface DoorbellHomeContract {
    interface View extends BaseView {
        void getDoorbellsSuccess(List<Doorbell> doorbells);
    }


    interface Model extends BaseModel {
        void getDoorbells(UserRequest user, OnHttpRequestListener<List<Doorbell>> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void getDoorbells();
    }
}
