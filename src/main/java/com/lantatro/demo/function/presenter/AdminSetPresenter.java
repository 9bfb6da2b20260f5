/*
 * Drives an admin screen for one doorbell: it reads the doorbell and typed user name from the
 * view, builds requests that carry the current user's ID, sends them through the inherited mModel,
 * and reports results to the inherited mView or as toasts. The user ID is read once at
 * construction, so a user must be logged in by then, and both actions need a doorbell from the
 * view.
 */
package com.lantatro.demo.function.presenter;

import android.text.TextUtils;

import cn.garlefen.nimlib.entity.AddBindUserRequest;
import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.DoorbellAuthCode;
import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.contract.AdminSetContract;
import com.lantatro.demo.function.model.AdminSetModel;
import com.lantatro.demo.utils.T;

public class AdminSetPresenter extends BasePresenter<AdminSetContract.View,
        AdminSetContract.Model> implements AdminSetContract.Presenter {
    /**
     * Caller's user ID, captured once in the constructor and used as the requester in every
     * request, so a later change of user is not seen.
     */
    private String mUserID;

    public AdminSetPresenter() {
        mUserID = ControlCenter.getUserManager().getUser().getUserId();
    }

    @Override
    public void getDoorbellAuthCode() {
        // With no doorbell selected there is nothing to ask for, so the call ends silently with no
        // toast or request.
        if (mView.getDoorbell() == null) {
            return;
        }
        UserDoorbellRequest request = new UserDoorbellRequest(mUserID,
                mView.getDoorbell().getDeviceId());
        mModel.getDoorbellAuthCode(request, new OnHttpRequestListener<DoorbellAuthCode>() {
            @Override
            public void onSuccess(DoorbellAuthCode doorbellAuthCode) {
                // The view may be detached by the time the response arrives, so it is checked
                // before use, and a null code is dropped without notice.
                if (mView != null && doorbellAuthCode != null) {
                    mView.getDoorbellAuthCodeSuccess(doorbellAuthCode);
                }
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // Failures are only toasted; this path does not touch mView, so it needs no null
                // check.
                T.show(errorMessage);
            }
        });
    }

    @Override
    public void addUserDoorbellBind() {
        Doorbell doorbell = mView.getDoorbell();
        String userName = mView.getReceiveUserName();
        // A missing doorbell exits quietly while a null or empty user name warns the user; both
        // checks run before the progress dialog opens, so no dialog is left open on bad input.
        if (doorbell == null)
            return;
        if (TextUtils.isEmpty(userName)) {
            T.show(R.string.input_no_null);
            return;
        }
        mView.showProgressDialog();
        AddBindUserRequest request = new AddBindUserRequest(mUserID,
                doorbell.getDeviceId(), userName);
        mModel.addUserDoorbellBind(request, new OnHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                // If the view is gone, the dialog is not cancelled and neither the success toast
                // nor the view callback runs.
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                T.show(R.string.add_succ);
                mView.addUserDoorbellBindSuccess();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // The error toast shows even when the view is gone; the dialog opened before the
                // request is closed only while a view remains.
                T.show(errorMessage);
                if (mView != null) {
                    mView.cancelProgressDialog();
                }
            }
        });
    }

    @Override
    public AdminSetContract.Model attacheModel() {
        // Creates a fresh AdminSetModel as this presenter's model.
        return new AdminSetModel();
    }
}
