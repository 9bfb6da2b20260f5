package com.dd.ddsmart.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.velrevia.control.HiGLMonitor;

/**
 * The live video of an Hx camera, with the zoom viewport that HxLayout moves by pinching: left,
 * bottom, width and height of the picture (GL style, from the bottom-left corner) and the view's
 * own size. The state is 1 while zoomed in, 0 otherwise; touchMove is the gesture in progress
 * (0 none, 1 drag, 2 pinch).
 */
public class MyLiveViewGLMonitor extends HiGLMonitor {
    public int left;
    public int bottom;
    public int width;
    public int height;
    public int screen_width;
    public int screen_height;
    private int state;
    private int touchMove;

    public MyLiveViewGLMonitor(Context context) {
        super(context);
    }

    public MyLiveViewGLMonitor(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        screen_width = w;
        screen_height = h;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setTouchMove(int touchMove) {
        this.touchMove = touchMove;
    }

    public int getTouchMove() {
        return touchMove;
    }
}
