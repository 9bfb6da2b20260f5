/*
 * Loads the users bound to a doorbell and removes one of them, building requests from the device
 * ID, the view's selected user and the logged-in user's ID, passing them to the inherited mModel
 * and sending results back to the inherited mView. Callbacks check mView because the screen may be
 * gone when a response arrives.
 */
package com.lantatro.demo.function.presenter;

import cn.garlefen.nimlib.entity.BindDoorbellUser;
import cn.garlefen.nimlib.entity.DoorbellRequest;
import cn.garlefen.nimlib.entity.RemoveBindUserRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.R;
import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.contract.BindDoorbellUsersContract;
import com.lantatro.demo.function.model.BindDoorbellUsersModel;
import com.lantatro.demo.utils.T;

import java.util.List;

public class BindDoorbellUsersPresenter extends BasePresenter<BindDoorbellUsersContract.View, BindDoorbellUsersContract.Model>
        implements BindDoorbellUsersContract.Presenter {


    @Override
    public BindDoorbellUsersContract.Model attacheModel() {
        // Creates a fresh BindDoorbellUsersModel as this presenter's model.
        return new BindDoorbellUsersModel();
    }

    @Override
    public void getBindDoorbellUsers(String deviceID) {
        DoorbellRequest request = new DoorbellRequest(deviceID);
        mModel.getBindDoorbellUsers(request, new OnHttpRequestListener<List<BindDoorbellUser>>() {
            @Override
            public void onSuccess(List<BindDoorbellUser> bindDoorbellUserList) {
                if (mView == null)
                    return;
                // A null or empty list is ignored, so the view is never called with zero users and
                // keeps whatever it showed before.
                if (bindDoorbellUserList == null || bindDoorbellUserList.size() == 0)
                    return;
                mView.getBindDoorbellUsersSuccess(bindDoorbellUserList);
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                T.show(errorMessage);
            }
        });
    }

    @Override
    public void removeBindUser() {

        // The view supplies both the doorbell and the user to delete; getCurrentUser must return a
        // non-null user or this throws before any request is sent.
        String deviceID = mView.getDeviceID();
        String mBeDeletedUserID = mView.getCurrentUser().getUserId();
        // The requester is the logged-in user, read fresh on each call, as distinct from the user
        // being removed.
        String mSelfUserID = ControlCenter.getUserManager().getUser().getUserId();
        mView.showProgressDialog();
        RemoveBindUserRequest request = new RemoveBindUserRequest(mSelfUserID, mBeDeletedUserID, deviceID);
        mModel.removeBindUser(request, new OnHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                T.show(R.string.delete_succ);
                mView.removeBindUserSuccess();
            }

            @Override
            public void onFailure(int code, String errorMessage) {
                // With the view gone, both the dialog cancel and the error toast are skipped,
                // unlike AdminSetPresenter, which toasts failures regardless.
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                T.show(errorMessage);
            }
        });
    }
}
