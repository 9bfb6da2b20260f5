/*
 * Declares the view, model and presenter roles for listing and unbinding the users of one
 * doorbell. The model fetches the bound users for a DoorbellRequest and removes one through a
 * RemoveBindUserRequest, each answering an OnHttpRequestListener. The view provides the device ID
 * and the selected user and shows both outcomes.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.BindDoorbellUser;
import cn.garlefen.nimlib.entity.DoorbellRequest;
import cn.garlefen.nimlib.entity.RemoveBindUserRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

import java.util.List;

public interface BindDoorbellUsersContract {
    interface View extends BaseView {
        String getDeviceID();

        void getBindDoorbellUsersSuccess(List<BindDoorbellUser> bindDoorbellUsers);

        void removeBindUserSuccess();

        BindDoorbellUser getCurrentUser();
    }


    interface Model extends BaseModel {
        void getBindDoorbellUsers(DoorbellRequest request, OnHttpRequestListener<List<BindDoorbellUser>> listener);

        void removeBindUser(RemoveBindUserRequest removeBindUserRequest, OnHttpRequestListener<Boolean> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void getBindDoorbellUsers(String deviceID);

        void removeBindUser();
    }
}
