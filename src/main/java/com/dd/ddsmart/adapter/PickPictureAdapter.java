package com.dd.ddsmart.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dd.ddsmart.R;
import com.mylhyl.cygadapter.CygAdapter;
import com.mylhyl.cygadapter.CygViewHolder;

import java.util.List;

public class PickPictureAdapter extends CygAdapter<String> {
    public PickPictureAdapter(Context context, List<String> dataList) {
        super(context, R.layout.activity_pick_picture_grid_item, dataList);
    }

    @Override
    public void onBindData(CygViewHolder holder, String path, int position) {
        ImageView imageView = (ImageView) holder.findViewById(R.id.activity_pick_picture_grid_item_image);
        // The tag is cleared before the Glide call and set again afterwards. Glide uses the view
        // tag to track its own request, so a foreign tag present during load could cause an error.
        imageView.setTag(null);
        Glide.with(mContext).load(path).into(imageView);
        imageView.setTag(holder);
    }
}
