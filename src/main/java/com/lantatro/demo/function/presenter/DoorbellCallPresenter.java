/*
 * Loads the picture of a ring on a worker thread and hands it to the view on the main thread. The
 * path picks the source: anything starting with "http", https included, is fetched by URL, and
 * anything else is decoded as a local file.
 */
package com.lantatro.demo.function.presenter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lantatro.demo.base.BasePresenter;
import com.lantatro.demo.function.contract.DoorbellCallContract;
import com.lantatro.demo.function.model.DoorbellCallModel;
import com.lantatro.demo.utils.L;

import java.io.InputStream;
import java.net.URL;

public class DoorbellCallPresenter extends BasePresenter<DoorbellCallContract.View, DoorbellCallContract.Model>
        implements DoorbellCallContract.Presenter {

    @Override
    public DoorbellCallContract.Model attacheModel() {
        return new DoorbellCallModel();
    }

    /** Loads the ring's picture (an address or a file) off the main thread and shows it. */
    public void loadPicture(final String path) {
        // With a null or empty path no thread starts and the picture stays as it is.
        if (TextUtils.isEmpty(path)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try {
                    if (path.startsWith("http")) {
                        try (InputStream in = new URL(path).openStream()) {
                            bitmap = BitmapFactory.decodeStream(in);
                        }
                    } else {
                        bitmap = BitmapFactory.decodeFile(path);
                    }
                } catch (Exception e) {
                    // A failed fetch or decode is only logged, and bitmap stays null.
                    L.e("----------picture not loaded: " + e);
                }
                final Bitmap result = bitmap;
                // The view is touched only on the main thread; it may have been detached by then,
                // and a null bitmap, from an error or an undecodable file, leaves the view
                // unchanged.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (mView != null && result != null) {
                            mView.getVideoBitmap(result);
                        }
                    }
                });
            }
        }).start();
    }
}
