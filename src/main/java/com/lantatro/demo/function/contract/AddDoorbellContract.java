/*
 * Lists the MVP parts for adding a doorbell: the view supplies the serial number and hears of
 * success, the model runs the bind request, and the presenter links the two.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

/**
 * MVP contract for binding a doorbell to the user by its serial number.
 */
public interface AddDoorbellContract {
    interface View extends BaseView {
        String getDeviceSn();

        /**
         * AddDoorbellPresenter passes here the serial number that was just bound.
         */
        void bindDoorbellSuccess(String deviceId);
    }

    interface Model extends BaseModel {
        void bindDoorbell(UserDoorbellRequest request, OnHttpRequestListener<Boolean> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void bindDoorbell();
    }
}
