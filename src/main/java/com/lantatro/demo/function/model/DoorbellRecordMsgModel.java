/*
 * Retrieves doorbell message records and deletes records, both by forwarding the request and
 * listener to the shared HttpAction instance. Retrieval yields a DoorbellRecords object; deletion
 * takes a generic JsonDataRequest and reports a Boolean. No state is kept between calls.
 */
package com.lantatro.demo.function.model;

import cn.garlefen.nimlib.entity.DoorbellRecordRequest;
import cn.garlefen.nimlib.entity.DoorbellRecords;
import cn.garlefen.nimlib.entity.JsonDataRequest;
import cn.garlefen.nimlib.http.HttpAction;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.function.contract.DoorbellRecordMsgContract;

public class DoorbellRecordMsgModel implements DoorbellRecordMsgContract.Model {
    @Override
    public void getDoorbellMsgRecords(DoorbellRecordRequest request, OnHttpRequestListener<DoorbellRecords> listener) {
        HttpAction.getHttpAction().getDoorbellMsgRecords(request, listener);
    }

    @Override
    public void deleteDoorbellMsgRecords(JsonDataRequest request, OnHttpRequestListener<Boolean> listener) {
        HttpAction.getHttpAction().deleteDoorbellMsgRecords(request, listener);
    }
}
