/*
 * Detects single taps on the layout without taking touches from its children: every event passing
 * through dispatchTouchEvent is fed to a GestureDetector first and then dispatched as usual, and a
 * tap reaches the listener set by setPanoParentRelativeListner, if one is set.
 */
package com.p2p.core.pano;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Parent of the panorama player's view; reports a single tap anywhere on it to its listener.
 */
public class PanoParentRelativelayout extends RelativeLayout {

    public interface PanoParentRelativeListner {
        void onSingleTapUp(View v, MotionEvent e);

        void onLinkViewStateChange(boolean isInvisible);
    }

    private PanoParentRelativeListner listner;
    private final GestureDetector gestureDetector;

    public PanoParentRelativelayout(Context context) {
        this(context, null);
    }

    public PanoParentRelativelayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (listner != null) {
                    listner.onSingleTapUp(PanoParentRelativelayout.this, e);
                }
                return false;
            }
        });
    }

    public void setPanoParentRelativeListner(PanoParentRelativeListner listner) {
        this.listner = listner;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Seeing events at dispatch, before any child handles them, lets a tap on a child view be
        // reported too; the detector's result is ignored, so dispatch itself is unchanged.
        gestureDetector.onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }
}
