/*
 * Lists door lock records, each showing a description line and the record's time. The description
 * treats the record's name as a user number. When that number parses and the lock is known, it
 * prefers the name of the matching fingerprint on that lock. A tap passes the whole LockRecord to
 * OnItemObjectClickListener.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemObjectClickListener;
import com.dd.ddsmart.model.Fingerprint;
import com.dd.ddsmart.model.LockRecord;

import java.util.List;

public class LockRecordAdapter extends RecyclerView.Adapter<LockRecordAdapter.ViewHolder> {

    private List<LockRecord> records;
    private Context context;

    private OnItemObjectClickListener onItemObjectClickListener;

    public void setOnItemObjectClickListener(OnItemObjectClickListener onItemObjectClickListener) {
        this.onItemObjectClickListener = onItemObjectClickListener;
    }

    public LockRecordAdapter(Context context, List<LockRecord> records) {
        this.context = context;
        this.records = records;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_lock_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LockRecord record = records.get(position);
        holder.tvTitle.setText(getRecordDesc(record));
        holder.tvContent.setText(record.getTime());
        holder.itemView.setTag(position);
    }

    /**
     * Builds the title text. A record named "3" on a lock whose fingerprint 3 is named "Guest"
     * gives "Guest" followed by the lock name, with no mode. A record named "abc" fails to parse,
     * so userId stays -1 and the result is "用户abc" plus the mode plus the lock name, or the
     * deleted-lock text when the record has no lock.
     */
    private String getRecordDesc(LockRecord record) {
        String mode = record.getMode();
        // An empty or null mode falls back to the default unlock text.
        if (TextUtils.isEmpty(mode)) {
            mode = "开锁";
        }
        int userId = -1;
        try{
            // A name of "-1" parses but equals the failure value, so it also takes the generic
            // text.
            userId = Integer.valueOf(record.getName());
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (userId != -1 && record.getLockDevice() != null) {
            Fingerprint fingerprint = record.getLockDevice().getFingerprint(userId);
            if (fingerprint != null) {
                return fingerprint.getName() + record.getLockDevice().getName();
            } else {
                return "用户" + record.getName() + mode + (record.getLockDevice() == null ? "已删除的门锁" : record.getLockDevice().getName());
            }
        } else {
            return "用户" + record.getName() + mode + (record.getLockDevice() == null ? "已删除的门锁" : record.getLockDevice().getName());
        }
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    public void setData(List<LockRecord> list) {
        // Keeps the passed list by reference, so later changes to it reach the adapter.
        this.records = list;
        notifyDataSetChanged();
    }

    public void remove(LockRecord record) {
        // Removal uses the list's equals, and rows redraw only when a record was actually removed.
        if (records.remove(record)) {
            notifyDataSetChanged();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;
        TextView tvContent;

        public ViewHolder(@NonNull View view) {
            super(view);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvContent = view.findViewById(R.id.tvContent);

            view.setOnClickListener(v->{
                int position = (int) view.getTag();
                LockRecord record = records.get(position);
                // The listener is called without a null check, so it must be set before any row is
                // tapped.
                onItemObjectClickListener.onItemObjectClick(record);
            });
        }
    }
}
