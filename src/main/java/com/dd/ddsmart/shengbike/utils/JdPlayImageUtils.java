/*
 * Loads song pictures into image views through the shared image loader, with one fixed set of
 * display options, the default music picture standing in while loading, for an empty URL and on
 * failure.
 */
package com.dd.ddsmart.shengbike.utils;

import android.widget.ImageView;

import com.dd.ddsmart.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shows song pictures, with the default picture while loading, for no picture and on failure.
 */
public class JdPlayImageUtils {

    /**
     * Built when the class loads, so every caller shares the one options object.
     */
    private static final JdPlayImageUtils INSTANCE = new JdPlayImageUtils();

    /**
     * Pictures are cached in memory only; this options set turns on no disk cache.
     */
    private final DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.jdplay_music_default)
            .showImageForEmptyUri(R.drawable.jdplay_music_default)
            .showImageOnFail(R.drawable.jdplay_music_default)
            .cacheInMemory(true)
            .build();

    public static JdPlayImageUtils getInstance() {
        return INSTANCE;
    }

    public void displayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }
}
