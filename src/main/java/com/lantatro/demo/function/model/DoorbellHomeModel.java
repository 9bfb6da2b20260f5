/*
 * Fetches a user's doorbells by passing the UserRequest and listener to the shared HttpAction
 * instance, which delivers the list of Doorbell objects to the listener.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.entity.Doorbell;
import cn.garlefen.nimlib.entity.UserRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.function.contract.DoorbellHomeContract;

import java.util.List;

public class DoorbellHomeModel implements DoorbellHomeContract.Model {
    @Override
    public void getDoorbells(UserRequest request, OnHttpRequestListener<List<Doorbell>> listener) {
        HttpAction.getHttpAction().getDoorbells(request, listener);
    }
}
