/*
 * Loads a doorbell's records one page at a time and deletes single records, each through the model
 * with a progress dialog shown in the meantime. The user id comes from the user manager and the
 * device id from the view; each callback drops the reply if the view has detached, and otherwise
 * closes the dialog and either passes the result on or shows the error message.
 */
package com.lantatro.demo.function.presenter;

import cn.garlefen.nimlib.entity.DoorbellMsgRecord;
import cn.garlefen.nimlib.entity.DoorbellRecordRequest;
import cn.garlefen.nimlib.entity.DoorbellRecords;
import cn.garlefen.nimlib.entity.JsonDataRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lantatro.demo.R;
import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.control.ControlCenter;
import com.lantatro.demo.function.contract.DoorbellRecordMsgContract;
import com.lantatro.demo.function.model.DoorbellRecordMsgModel;
import com.lantatro.demo.utils.T;

public class DoorbellRecordMsgPresenter extends BasePresenter<DoorbellRecordMsgContract.View, DoorbellRecordMsgContract.Model>
        implements DoorbellRecordMsgContract.Presenter {

    @Override
    public DoorbellRecordMsgContract.Model attacheModel() {
        return new DoorbellRecordMsgModel();
    }

    @Override
    public void getDoorbellMsgRecords(final int page) {
        // The view must be attached here, since it is used before any request goes out.
        mView.showProgressDialog();
        DoorbellRecordRequest request = new DoorbellRecordRequest(ControlCenter.getUserManager().getUser().getUserId(),
                mView.getDeviceID(), page);
        mModel.getDoorbellMsgRecords(request, new OnHttpRequestListener<DoorbellRecords>() {
            @Override
            public void onSuccess(DoorbellRecords records) {
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                // A null result still closes the dialog but tells the view nothing.
                if (records != null) {
                    // page is the value this call was made with; it is not read from the reply.
                    mView.getDoorbellMsgRecordsSuccess(records, page);
                }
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

    /** Sends {"userId", "deviceId", "ids": [id]} as the JSON of the request. */
    @Override
    public void deleteDoorbellMsgRecord(final DoorbellMsgRecord record) {
        JsonObject json = new JsonObject();
        json.addProperty("userId", ControlCenter.getUserManager().getUser().getUserId());
        json.addProperty("deviceId", mView.getDeviceID());
        JsonArray ids = new JsonArray();
        // The array holds just this record's id, so each call removes one record.
        ids.add(record.getId());
        json.add("ids", ids);
        mView.showProgressDialog();
        mModel.deleteDoorbellMsgRecords(new JsonDataRequest(json.toString()), new OnHttpRequestListener<Boolean>() {
            @Override
            public void onSuccess(Boolean ok) {
                if (mView == null) {
                    return;
                }
                mView.cancelProgressDialog();
                T.show(R.string.delete_succ);
                // The same record object is handed back, so the view can find it and remove it
                // from its list.
                mView.deleteDoorbellMsgRecordSuccess(record);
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
