/*
 * Fills one row per doorbell record with a label for what happened and when it happened, and
 * routes taps on the row's delete control to the adapter's item-child listener.
 */
package com.lantatro.demo.adapter;

import cn.garlefen.nimlib.entity.DoorbellMsgRecord;
import cn.garlefen.nimlib.entity.RecordType;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lantatro.demo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A doorbell's records: what happened and when; each can be deleted (tv_delete).
 */
public class DoorbellRecordsAdapter extends BaseQuickAdapter<DoorbellMsgRecord, BaseViewHolder> {

    /**
     * One formatter serves every row of this adapter, and it formats in the device's default time
     * zone.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    public DoorbellRecordsAdapter(List<DoorbellMsgRecord> data) {
        super(R.layout.rv_doorbell_record_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DoorbellMsgRecord item) {
        // Any type other than alarm and low battery, an unknown one included, is shown as a ring.
        int type;
        if (item.getType() == RecordType.RECORD_DOORBELL_ALARM) {
            type = R.string.record_doorbell_alarm;
        } else if (item.getType() == RecordType.RECORD_DOORBELL_LOW_BATTERY) {
            type = R.string.record_doorbell_low_battery;
        } else {
            type = R.string.record_doorbell_ring;
        }
        // getTime is read as milliseconds since the epoch; a time of 0 shows as 1970-01-01
        // 00:00:00 in a UTC zone.
        helper.setText(R.id.tv_record_type, type)
                .setText(R.id.tv_record_time, mFormat.format(new Date(item.getTime())))
                .addOnClickListener(R.id.tv_delete);
    }
}
