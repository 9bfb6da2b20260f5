/*
 * Abstract camera panel that subclasses fill in by supplying the camera view, the title bar and
 * lifecycle handling. It keeps one full-screen flag and reports overlay actions to other
 * components as EventBus messages rather than calling them directly. exitOverlay posts its stop
 * message before the subclass tears itself down in onDestroy.
 */
package com.dd.ddsmart.widget;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.ToastManager;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.service.CameraOverlayService;

import org.greenrobot.eventbus.EventBus;

public abstract class CameraLayout extends RelativeLayout {
    private boolean isFullScreen = false;

    public CameraLayout(Context context) {
        super(context);
    }

    public CameraLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected abstract View getCameraView();

    /**
     * Casts the hosting context, so this layout must be created with an Activity context or the
     * call throws ClassCastException.
     */
    public Activity getActivity() {
        return (Activity) getContext();
    }

    public abstract View getTitleLayout();


    public abstract void onStop();

    public abstract void setCameraIdConnect(String cameraId);

    public abstract void onResume();

    public abstract void onPause();

    /**
     * 结束悬浮窗
     */
    public void exitOverlay() {
        // The serviceRunning extra is attached only while CameraOverlayService is running, so
        // receivers can tell whether an overlay service needs stopping.
        EventMessage message = new EventMessage("CAMERA_STOP_OVERLAY");
        if (Utils.isServiceRunning(getActivity(), CameraOverlayService.class)) {
            message.set("serviceRunning", true);
        }
        EventBus.getDefault().post(message);
        onDestroy();
    }

    public abstract void onDestroy();

    public boolean isFullScreen() {
        return isFullScreen;
    }

    public void setScreen() {
        // The flag is flipped before posting, so a subscriber that calls isFullScreen sees the new
        // state.
        isFullScreen = !isFullScreen();
        EventBus.getDefault().post(new EventMessage("CAMERA_OVERLAY_FULL_SCREEN"));
    }

    public void showHighLight() {
        // The title bar fades 1 to 0.2 to 1 over 1000 ms; a repeat count of 4 gives 5 runs,
        // starting after a 1 s delay and ending about 6 s later. The toast appears at once.
        ObjectAnimator oa = ObjectAnimator.ofFloat(getTitleLayout(), ALPHA, 1f, 0.2f, 1f);
        oa.setRepeatCount(4);
        oa.setDuration(1000);
        oa.setStartDelay(1000);
        oa.start();
        ToastManager.showLongToast(R.string.camera_draft_camera_title);
    }
}
