/*
 * Shows a list of recorded files, one row per HI_P2P_FILE_INFO entry, with the start text, a
 * start-to-end range, a size label and a computed length. The adapter keeps the caller's list by
 * reference, so the caller must call a notify method after changing that list. Each bound row
 * stores its position in the item view's tag, and the row's click listener reads that tag back and
 * passes it to the OnItemClickListener, so setOnItemClickListener has to be called before the
 * first click.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.OnItemClickListener;
import com.velrevia.content.VelreViaDefines;

import java.util.List;

public class RecordListAdapter extends RecyclerView.Adapter<RecordListAdapter.RecordViewHolder> {
    private Context context;
    private OnItemClickListener onItemClickListener;
    private List<VelreViaDefines.HI_P2P_FILE_INFO> file_list;

    public RecordListAdapter(Context context, List<VelreViaDefines.HI_P2P_FILE_INFO> file_list) {
        this.context = context;
        this.file_list = file_list;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public RecordViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(context).inflate(R.layout.record_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecordViewHolder holder, int position) {
        // The start and end time objects are turned into text and split on spaces. Part 0 of the
        // start text goes to record_time, and part 1 of the start and end texts are joined with "
        // - " to form the range.
        VelreViaDefines.HI_P2P_FILE_INFO info = file_list.get(position);
        String[] strings_end = info.sEndTime.toString().split(" ");
        String[] strings_start = info.sStartTime.toString().split(" ");

        holder.record_time.setText(strings_start[0]);
        holder.record_time_area.setText(strings_start[1] + " - " + strings_end[1]);
        // Sizes below 1, such as 0, are shown as "1" in the size string, and any other size is
        // shown as its own number.
        if (info.u32size < 1) {
            holder.record_size.setText(String.format(context.getString(R.string.camera_manage_record_size), "1"));
        } else {
            holder.record_size.setText(String.format(context.getString(R.string.camera_manage_record_size), "" + info.u32size));
        }

        // The difference is split into hours, minutes and seconds directly, so the result does not
        // depend on the default time zone.
        long record_time = info.sEndTime.getTimeInMillis() - info.sStartTime.getTimeInMillis();
        // For a difference of 3,725,000 ms: 3725000/3600000 = 1 hour, 3725000/60000 = 62 and 62
        // mod 60 = 2 minutes, 3725000/1000 = 3725 and 3725 mod 60 = 5 seconds, giving "01:02:05".
        // Hours are not wrapped, so 90,000,000 ms shows "25:00:00".
        String record_time_s = String.format("%02d:%02d:%02d", record_time / 3600000, (record_time / 60000) % 60, (record_time / 1000) % 60);
        holder.record_long.setText(record_time_s);

        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return file_list.size();
    }

    class RecordViewHolder extends RecyclerView.ViewHolder {

        private TextView record_time, record_long, record_time_area, record_size;

        public RecordViewHolder(@NonNull View itemView) {
            super(itemView);

            record_time = itemView.findViewById(R.id.record_time);
            record_size = itemView.findViewById(R.id.record_size);
            record_time_area = itemView.findViewById(R.id.record_time_area);
            record_long = itemView.findViewById(R.id.record_long);

            itemView.setOnClickListener((view) -> {
                onItemClickListener.onItemClick((Integer) itemView.getTag());
            });
        }
    }
}
