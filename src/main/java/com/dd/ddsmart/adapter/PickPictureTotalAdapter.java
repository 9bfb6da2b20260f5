/*
 * Binds each Picture as a folder row showing the folder name, its picture count in parentheses and
 * the folder's top picture loaded by Glide.
 */
package com.dd.ddsmart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dd.ddsmart.R;
import com.dd.ddsmart.model.Picture;
import com.mylhyl.cygadapter.CygAdapter;
import com.mylhyl.cygadapter.CygViewHolder;

import java.util.List;

public class PickPictureTotalAdapter extends CygAdapter<Picture> {
    public PickPictureTotalAdapter(Context context, List<Picture>  dataList) {
        super(context, R.layout.activity_pick_picture_total_list_item, dataList);
    }

    @Override
    public void onBindData(CygViewHolder holder, Picture picture, int position) {
        holder.setText(R.id.pick_picture_total_list_item_group_title, picture.getFolderName());
        // Count shown in parentheses, e.g. 12 becomes "(12)".
        holder.setText(R.id.pick_picture_total_list_item_group_count, "(" + Integer.toString(picture.getPictureCount()) + ")");
        ImageView imageView = (ImageView) holder.findViewById(R.id.pick_picture_total_list_item_group_image);
        // Each bind starts a Glide load into this row's ImageView, which replaces any earlier load
        // for that view when rows are reused.
        Glide.with(mContext).load(picture.getTopPicturePath()).into(imageView);
    }
}
