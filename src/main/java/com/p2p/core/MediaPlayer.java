package com.p2p.core;

// Stand-in for the P2P camera SDK's native video player: shows blank frames of the call's size on a P2PView (no decoder here).

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.IOException;

/**
 * Plays the video of the call that {@link P2PHandler} holds on the {@link P2PView} given to
 * {@link #setDisplay}.
 */
public class MediaPlayer {
    private static final MediaPlayer INSTANCE = new MediaPlayer();

    private final Handler main = new Handler(Looper.getMainLooper());
    private P2PView display;
    private ICapture captureListener;
    private IVideoPTS videoPTSListener;

    public interface IVideoPTS {
        void vVideoPTS(long utcpts);

        void vSendRendNotify(int dw, int dh);
    }

    public interface ICapture {
        /** result 1: the picture was saved. */
        void vCaptureResult(int result);
    }

    public static MediaPlayer getInstance() {
        return INSTANCE;
    }

    /** Prepares the native player; there is none to prepare here. */
    public static void nativeInit(MediaPlayer player) {
    }

    /** Tells the native player the panorama renderer drew its first frame; there is none to tell here. */
    public static void sendPostMessage() {
    }

    public void setDisplay(P2PView view) throws IOException {
        display = view;
    }

    public void setCaptureListener(ICapture listener) {
        captureListener = listener;
    }

    public void setVideoPTSListener(IVideoPTS listener) {
        videoPTSListener = listener;
    }

    /** Starts showing the call. */
    public void start(int frameRate) {
        main.post(() -> {
            showFrame();
            P2PHandler.getInstance().playerStarted();
        });
    }

    /** Shows the current frame of the call, blank, at the call's picture size. */
    void showFrame() {
        P2PView view = display;
        if (view != null && P2PHandler.getInstance().inCall()) {
            view.setFrame(blankFrame());
        }
    }

    private static Bitmap blankFrame() {
        P2PHandler handler = P2PHandler.getInstance();
        Bitmap frame = Bitmap.createBitmap(handler.width(), handler.height(), Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.BLACK);
        return frame;
    }

    public void stop() {
        P2PView view = display;
        if (view != null) {
            view.setFrame(null);
        }
    }

    public void release() {
        stop();
        display = null;
    }

    /** Saves the frame on show to the path set by {@link P2PHandler#setScreenShotpath}. */
    public void _CaptureScreen() throws IOException {
        String path = P2PHandler.getInstance().getScreenShotPath();
        boolean saved = path != null && P2PHandler.getInstance().inCall()
                && P2PHandler.writeJpeg(blankFrame(), new File(path));
        ICapture listener = captureListener;
        if (listener != null) {
            main.post(() -> listener.vCaptureResult(saved ? 1 : 0));
        }
    }

    /** Mutes the call's sound; the simulated camera is silent. */
    public void _SetMute(boolean mute) throws IOException {
    }

    /** A gesture for the panorama renderer, which is not here. */
    public void _OnGesture(int type, int pointers, float x, float y) throws IOException {
    }

    public void _setPanorama(boolean panorama) throws IOException {
    }

    /** Turns the camera in the call: 0 left, 1 right, 2 up, 3 down. */
    public void native_p2p_control(int action) {
        P2PHandler.getInstance().ptz(action);
    }

    /** Controls the playback of a recorded file: 2 pause, 3 go on, 4 go to second value. */
    public static int iRecFilePlayingControl(int cmd, int value, byte[] data) {
        return P2PHandler.getInstance().playbackControl(cmd, value);
    }
}
