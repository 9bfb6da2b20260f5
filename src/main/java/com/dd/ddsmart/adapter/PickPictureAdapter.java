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
        // Glide's own request is put back as the tag before the Glide call and the holder is set
        // again afterwards. Glide uses the view tag to track its own request, so a foreign tag
        // present during load could cause an error.
        imageView.setTag(imageView.getTag(R.id.activity_pick_picture_grid_item_image));
        Glide.with(mContext).load(path).into(imageView);
        imageView.setTag(R.id.activity_pick_picture_grid_item_image, imageView.getTag());
        imageView.setTag(holder);
    }
}
