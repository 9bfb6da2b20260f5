/*
 * Binds a doorbell: reads the serial number from the view, stops with a message if it is empty,
 * and otherwise shows progress and sends the signed-in user's id with the number through the
 * model. Either reply closes the progress dialog; success passes the number to the view, failure
 * shows the server's message.
 */
package com.lantatro.demo.function.presenter;

import android.text.TextUtils;

import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.contract.AddDoorbellContract;
import com.lantatro.demo.function.model.AddDoorbellModel;
import com.lantatro.demo.utils.T;

public class AddDoorbellPresenter extends BasePresenter<AddDoorbellContract.View, AddDoorbellContract.Model>
        implements AddDoorbellContract.Presenter {

    @Override
    public AddDoorbellContract.Model attacheModel() {
        return new AddDoorbellModel();
    }

    @Override
    public void bindDoorbell() {
        final String sn = mView.getDeviceSn();
        // The view trims the entry, so a blank or spaces-only entry sends nothing.
        if (TextUtils.isEmpty(sn)) {
            T.show(R.string.input_no_null);
            return;
        }
        mView.showProgressDialog();
        UserDoorbellRequest request = new UserDoorbellRequest(ControlCenter.getUserManager().getUser().getUserId(), sn);
        mModel.bindDoorbell(request, new OnHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                // mView is null once the screen has been destroyed and detached, and the reply is
                // then dropped.
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                T.show(R.string.add_succ);
                mView.bindDoorbellSuccess(sn);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                T.show(errorMessage);
            }
        });
    }
}
