/*
 * Lists the MVP parts of a doorbell's record screen: the view gives the device id and takes each
 * loaded page and each deleted record, the model runs the list and delete requests, and the
 * presenter links them.
 */
package com.lantatro.demo.function.contract;

import cn.garlefen.nimlib.entity.DoorbellMsgRecord;
import cn.garlefen.nimlib.entity.DoorbellRecordRequest;
import cn.garlefen.nimlib.entity.DoorbellRecords;
import cn.garlefen.nimlib.entity.JsonDataRequest;
import cn.garlefen.nimlib.http.OnHttpRequestListener;

import com.lantatro.demo.base.BaseModel;
import com.lantatro.demo.base.BaseView;
import com.lantatro.demo.base.IPresenter;

/**
 * MVP contract for a doorbell's records: paged list and deletion.
 */
public interface DoorbellRecordMsgContract {
    interface View extends BaseView {
        String getDeviceID();

        /**
         * The page number that was asked for comes back with the records it loaded.
         */
        void getDoorbellMsgRecordsSuccess(DoorbellRecords records, int page);

        void deleteDoorbellMsgRecordSuccess(DoorbellMsgRecord record);
    }

    interface Model extends BaseModel {
        void getDoorbellMsgRecords(DoorbellRecordRequest request, OnHttpRequestListener<DoorbellRecords> listener);

        /**
         * The delete request carries its arguments as one JSON string.
         */
        void deleteDoorbellMsgRecords(JsonDataRequest request, OnHttpRequestListener<Boolean> listener);
    }

    interface Presenter extends IPresenter<View, Model> {
        void getDoorbellMsgRecords(int page);

        void deleteDoorbellMsgRecord(DoorbellMsgRecord record);
    }
}
