package com.p2p.core;

// Stand-in for the P2P camera SDK's OpenGL video view: draws the player's frames on a plain View (no GL here).

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The video window of a call. Touches go to the {@link GestureDetector} set on it; the frames of
 * {@link MediaPlayer} are drawn to fill it.
 */
public class P2PView extends View {
    /** Broadcast once the view is ready for the player to start. */
    public static final String ACTION_READY_TO_START = "com.p2p.core.P2P_WINDOW_READY_TO_START";

    private Bitmap frame;
    private GestureDetector gestureDetector;
    private int panorama;
    private int shapeType;
    private boolean fourFace;

    public P2PView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public P2PView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
    }

    void setFrame(Bitmap frame) {
        this.frame = frame;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (frame != null) {
            canvas.drawBitmap(frame, null, new Rect(0, 0, getWidth(), getHeight()), null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
            return true;
        }
        return super.onTouchEvent(event);
    }

    public void setGestureDetector(GestureDetector detector) {
        gestureDetector = detector;
    }

    /** Tells the player the window is ready. */
    public void sendStartBrod() {
        getContext().sendBroadcast(new Intent(ACTION_READY_TO_START).setPackage(getContext().getPackageName()));
    }

    /** Called before the view is used, to take its events. */
    public void setCallBack() {
        setClickable(true);
    }

    /**
     * Layout, device type, screen size and full/half screen tune the GL renderer's picture; here
     * the frame always fills the view.
     */
    public void setLayoutType(int layoutType) {
    }

    public void setDeviceType(int deviceType) {
    }

    public void setmActivity(Activity activity) {
    }

    public void setScreen_W(int width) {
    }

    public void setScreen_H(int height) {
    }

    public void initScaleView() {
    }

    public void fullScreen() {
    }

    public void halfScreen() {
    }

    public void setPanorama(int panorama) {
        this.panorama = panorama;
    }

    public boolean isPanorama() {
        return panorama == 1;
    }

    public int getShapeType() {
        return shapeType;
    }

    public boolean getIsFourFace() {
        return fourFace;
    }

    public void setIsFourFace(boolean fourFace) {
        this.fourFace = fourFace;
    }

    /** Zooms the panorama in or out around a point; the panorama renderer is not here. */
    public void ZoomINPanom(float x, float y) {
        fourFace = false;
    }

    public void ZoomOutPanom(float x, float y) {
        fourFace = true;
    }

    /** The renderer's new picture size for the panorama. */
    public void FilpAction(int width, int height) {
    }
}
