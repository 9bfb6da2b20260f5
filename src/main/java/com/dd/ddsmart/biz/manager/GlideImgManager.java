/*
 * Wraps Glide loading with one overload per source kind: a URL, a file, a drawable resource or an
 * in-memory Bitmap, each loaded into the given view.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dd.ddsmart.widget.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class GlideImgManager {
    /**
     * holdResId shows while the image loads, and errResId replaces it if loading fails.
     */
    public static void loadImage(Context context, String url, int errResId, int holdResId, ImageView imgView){
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(holdResId)
                .error(errResId))
                .into(imgView);
    }

    public static void loadImage(Context context, File file, ImageView imgView){
        Glide.with(context).load(file).into(imgView);
    }

    public static void loadImage(Context context, int resId, ImageView imgView){
        // Resource images are requested at 400 by 300 pixels.
        Glide.with(context).load(resId).apply(RequestOptions.overrideOf(400, 300)).into(imgView);
    }

    public static void loadImage(Context context, String url, CircleImageView imgView){
        Glide.with(context).load(url).into(imgView);
    }

    public static void loadImage(Context context, String url, ImageView imgView){
        Glide.with(context).load(url).into(imgView);
    }

    /**
     * The bitmap is encoded to PNG bytes, which Glide then loads. PNG is lossless, so the quality
     * value of 100 has no effect.
     */
    public static void loadImage(Context context, Bitmap bmp, ImageView imgView){
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] pic = baos.toByteArray();

        Glide.with(context).load(pic).into(imgView);
    }
}
