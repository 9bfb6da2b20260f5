package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.view.InputEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

// Stand-in for the Unity engine's player view: a view holding a blank SurfaceView (no Unity engine here).
public class UnityPlayer extends FrameLayout {

    public UnityPlayer(Context context) {
        super(context);
        addView(new SurfaceView(context));
    }

    /** Sends a message to a method of a scene object; there is no scene here. */
    public static void UnitySendMessage(String gameObject, String method, String param) {
    }

    public View getView() {
        return this;
    }

    public void pause() {
    }

    public void resume() {
    }

    public void quit() {
        removeAllViews();
        kill();
    }

    protected void kill() {
    }

    public void lowMemory() {
    }

    public void configurationChanged(Configuration newConfig) {
    }

    public void windowFocusChanged(boolean hasFocus) {
    }

    /** No engine takes the event here, so it is never handled. */
    public boolean injectEvent(InputEvent event) {
        return false;
    }
}
