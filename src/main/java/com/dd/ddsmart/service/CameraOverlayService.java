/*
 * Shows a CameraLayout as a floating system overlay window that can be dragged by its title bar
 * and toggled between a windowed size and full-screen landscape. A bound client gets this instance
 * through the Binder and calls startOverlay. Later EventBus messages stop the overlay or toggle
 * full screen, and onDestroy removes any window still shown. showOverlay sets windowManager,
 * layoutParams and layout, and the drag listener and the event handler reuse them. width and
 * height keep the windowed size while full screen is on.
 */
package com.dd.ddsmart.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.widget.CameraLayout;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class CameraOverlayService extends Service {
    private static final String TAG = "OverlayService";
    private WindowManager windowManager;
    private CameraLayout layout;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Display size read when the overlay is shown; the drag handler uses it as the right and
     * bottom limits.
     */
    private int windowWidth, windowHeight;
    /**
     * Raw screen coordinates of the previous touch event, so each move applies only the change
     * since then.
     */
    private int lastX, lastY;

    private Binder binder = new Binder();
    /**
     * Top limit for upward drags; it is set only through startOverlay and stays 0 until then.
     */
    private int NAVIGATION_BAR_HEIGHT;//menu navigation bar

    /**
     * Returned from onBind so a bound client can reach this instance and call startOverlay.
     */
    public class Binder extends android.os.Binder {
        public CameraOverlayService getService() {
            return CameraOverlayService.this;
        }
    }

    public CameraOverlayService() {
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Needed for onEventMainThread to receive messages; onDestroy undoes it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        // layout is only set while the overlay is shown, so it is null when the overlay never
        // started or was already stopped.
        if (layout != null) {
            layout.setOnTouchListener(null);
            windowManager.removeView(layout);
            layout = null;
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    public void startOverlay(int navigationBarHeight, CameraLayout cameraLayout) {
        // Stored before showOverlay because the drag listener reads it on every move.
        NAVIGATION_BAR_HEIGHT = navigationBarHeight;
        showOverlay(cameraLayout);
    }

    private void showOverlay(final CameraLayout layout) {
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        layoutParams = new WindowManager.LayoutParams();
        // From Android O the overlay window type is TYPE_APPLICATION_OVERLAY; older releases use
        // TYPE_PHONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        layoutParams.format = PixelFormat.RGBA_8888;
        // The window takes no key focus, lets touches outside it reach the windows behind, and may
        // be laid out over the screen decorations.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

        windowHeight = windowManager.getDefaultDisplay().getHeight();
        windowWidth = windowManager.getDefaultDisplay().getWidth();
        // Window is 19/20 of the display width, and its height fits a 16:9 picture plus 80dp. For
        // example, 1080 wide gives 1026, and 1026*9/16 = 577 plus 80dp.
        layoutParams.width = windowWidth * 19 / 20;
        layoutParams.height = layoutParams.width * 9 / 16 + Utils.dip2px(this, 80);
        Log.i(TAG, "window size: " + windowWidth + ", " + windowHeight);

        this.layout = layout;
        // Only the title bar moves the window; each move shifts layoutParams x and y by the
        // finger's change.
        layout.getTitleLayout().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                int x = (int) motionEvent.getRawX();
                int y = (int) motionEvent.getRawY();
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lastX = (int) motionEvent.getRawX();
                        lastY = (int) motionEvent.getRawY();
                        break;
                    case MotionEvent.ACTION_MOVE:

                        int dx = x - lastX;
                        int dy = y - lastY;

                        int location[] = new int[2];
                        view.getLocationOnScreen(location);
                        // Ignore a horizontal step that would push a view already touching the
                        // left or right edge further out.
                        if ((location[0] <= 0 && dx < 0) || (location[0] + view.getWidth() >= windowWidth && dx > 0)) {
                            dx = 0;
                        }

                        // Same check vertically, with NAVIGATION_BAR_HEIGHT as the top limit and
                        // windowHeight as the bottom.
                        if ((location[1] - NAVIGATION_BAR_HEIGHT <= 0 && dy < 0) || (location[1] + view.getHeight() >= windowHeight && dy > 0)) {
                            dy = 0;
                        }

                        layoutParams.x += dx;
                        layoutParams.y += dy;

                        // Changing layoutParams has no effect until the window is relaid out.
                        windowManager.updateViewLayout(layout, layoutParams);
                        lastX = x;
                        lastY = y;
                        break;
                }
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs.
                return false;
            }
        });
        // The listener is attached before the window is added, so the first touch already drags.
        windowManager.addView(layout, layoutParams);
        layout.showHighLight();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        switch (message.getAction()) {
            case "CAMERA_STOP_OVERLAY":
                // Removes the window and clears layout, so a later onDestroy skips the removal.
                if (layout != null) {
                    windowManager.removeView(layout);
                    layout = null;
                }
                break;
            case "CAMERA_OVERLAY_FULL_SCREEN":
                // Toggling needs a shown overlay; before startOverlay or after a stop this message
                // is ignored.
                if (layoutParams == null || layout == null) return;
                EventMessage eventMessage = new EventMessage("STATUS_BAR_SHOW_HID");
                // screenOrientation serves as the toggle state: landscape means full screen is on.
                // Entering saves the windowed size, sets -1 (match parent) and posts show=false.
                // Leaving restores the saved size and posts show=true.
                if (layoutParams.screenOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    layoutParams.height = height;
                    layoutParams.width = width;
                    eventMessage.set("show", true);
                } else {
                    height = layoutParams.height;
                    width = layoutParams.width;
                    layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    layoutParams.height = -1;
                    layoutParams.width = -1;
                    eventMessage.set("show", false);
                }
                windowManager.updateViewLayout(layout, layoutParams);
                EventBus.getDefault().post(eventMessage);
                break;
        }
    }

    /**
     * Windowed size saved when full screen is entered; both stay 0 until the first toggle.
     */
    private int width, height;


}
