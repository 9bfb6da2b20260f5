package com.p2p.core;

import android.content.Context;
import android.os.Handler;

/**
 * The gesture detector a {@link P2PView} feeds its touches to: Android's own, whose
 * {@code SimpleOnGestureListener} listeners extend.
 */
public class GestureDetector extends android.view.GestureDetector {

    public GestureDetector(Context context, OnGestureListener listener, Handler handler, boolean ignoreMultitouch) {
        super(context, listener, handler, ignoreMultitouch);
    }
}
