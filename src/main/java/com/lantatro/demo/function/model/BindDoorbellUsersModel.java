/*
 * Lists the users bound to a doorbell and removes a binding, both by delegating to the shared
 * HttpAction instance. The model is stateless: each call passes its request and listener through
 * unchanged, and the listener receives the list or the Boolean outcome.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.entity.BindDoorbellUser;
import cn.garlefen.nimlib.entity.DoorbellRequest;
import cn.garlefen.nimlib.entity.RemoveBindUserRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.function.contract.BindDoorbellUsersContract;

import java.util.List;

public class BindDoorbellUsersModel implements BindDoorbellUsersContract.Model {
    @Override
    public void getBindDoorbellUsers(DoorbellRequest request, OnHttpRequestListener<List<BindDoorbellUser>> listener) {
        HttpAction.getHttpAction().getBindDoorbellUsers(request, listener);
    }

    @Override
    public void removeBindUser(RemoveBindUserRequest request, OnHttpRequestListener<Boolean> listener) {
        HttpAction.getHttpAction().removeBindUser(request, listener);
    }
}
