/*
 * Binds a doorbell by passing the request and listener unchanged to the shared HttpAction
 * instance, which reports a Boolean result to the listener.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.function.contract.AddDoorbellContract;

public class AddDoorbellModel implements AddDoorbellContract.Model {
    @Override
    public void bindDoorbell(UserDoorbellRequest request, OnHttpRequestListener<Boolean> listener) {
        HttpAction.getHttpAction().bindDoorbell(request, listener);
    }
}
