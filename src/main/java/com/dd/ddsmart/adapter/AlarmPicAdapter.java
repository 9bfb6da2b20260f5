/*
 * Shows image files in a RecyclerView, loading each row's ImageView from a file Uri built from the
 * file at that position. The file list arrives only through setFiles, which also refreshes the
 * whole list.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dd.ddsmart.R;

import java.io.File;
import java.util.List;

public class AlarmPicAdapter extends RecyclerView.Adapter<AlarmPicAdapter.ViewHolder>{

    private Context context;
    private List<File> files;

    public AlarmPicAdapter(Context context) {
        this.context = context;
    }

    /**
     * getItemCount and onBindViewHolder read files directly, so this must be called with a list
     * before the RecyclerView asks for its item count.
     */
    public void setFiles(List<File> files) {
        this.files = files;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_alarm_pic,parent,false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.ivAlarmPic.setImageURI(Uri.fromFile(files.get(position)));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView ivAlarmPic;

        public ViewHolder(View itemView) {
            super(itemView);
            ivAlarmPic = itemView.findViewById(R.id.ivAlarmPic);
        }
    }
}
