/*
 * Forwards two requests to the shared HttpAction instance: fetching a DoorbellAuthCode and adding
 * a user binding with a Boolean outcome. Neither method keeps state or changes its arguments, and
 * results arrive through the supplied listener.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.entity.AddBindUserRequest;
import cn.garlefen.nimlib.entity.DoorbellAuthCode;
import cn.garlefen.nimlib.entity.UserDoorbellRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.function.contract.AdminSetContract;

public class AdminSetModel implements AdminSetContract.Model {
    @Override
    public void getDoorbellAuthCode(UserDoorbellRequest request, OnHttpRequestListener<DoorbellAuthCode> listener) {
        // The contract's getDoorbellAuthCode is served by HttpAction's getDeviceAuthCode.
        HttpAction.getHttpAction().getDeviceAuthCode(request, listener);
    }

    @Override
    public void addUserDoorbellBind(AddBindUserRequest request, OnHttpRequestListener<Boolean> listener) {
        HttpAction.getHttpAction().addUserDeviceBind(request, listener);
    }
}
