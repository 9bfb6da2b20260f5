/*
 * Loads the current user's doorbell list each time a view attaches. It shows a progress dialog and
 * asks DoorbellHomeModel for the doorbells of the user held by ControlCenter's user manager. The
 * listener then either hands the list to the view or toasts the error, and closes the dialog in
 * both cases.
 */
package com.lantatro.demo.function.presenter;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.contract.DoorbellHomeContract;
import com.lantatro.demo.function.model.DoorbellHomeModel;
import com.lantatro.demo.utils.L;
import com.lantatro.demo.utils.T;

import java.util.List;

public class DoorbellHomePresenter extends BasePresenter<DoorbellHomeContract.View, DoorbellHomeContract.Model> implements DoorbellHomeContract.Presenter {
    @Override
    public void attachView(DoorbellHomeContract.View mView) {
        super.attachView(mView);
        // Every attach starts a fresh fetch, so re-attaching the view reloads the list.
        getDoorbells();
    }

    @Override
    public DoorbellHomeContract.Model attacheModel() {
        return new DoorbellHomeModel();
    }

    @Override
    public void getDoorbells() {
        mView.showProgressDialog();
        mModel.getDoorbells(ControlCenter.getUserManager().getUser(), new OnHttpRequestListener<List<Doorbell>>() {
            @Override
            public void onFailure(int code, String errorMsg) {
                // The reply can arrive after the view has detached; returning here skips both the
                // toast and the dialog call.
                if (mView == null)
                    return;
                T.show(errorMsg);
                mView.cancelProgressDialog();
            }

            @Override
            public void onSuccess(List<Doorbell> devices) {
                if (mView == null)
                    return;
                // A null list skips the view update, but the dialog below is still dismissed.
                if (devices != null) {
                    L.e("----------device:" + devices);
                    mView.getDoorbellsSuccess(devices);
                }
                mView.cancelProgressDialog();
            }
        });
    }
}
