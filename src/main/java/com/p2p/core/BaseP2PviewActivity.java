package com.p2p.core;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;

import java.io.IOException;

/**
 * A screen showing a call in its {@link #pView}: once the view reports it is ready (after the
 * camera's P2P_READY, {@link P2PView#sendStartBrod}), the player starts on it. Taps on the view
 * come to {@link #onP2PViewSingleTap}.
 */
public abstract class BaseP2PviewActivity extends Activity implements MediaPlayer.IVideoPTS {
    protected P2PView pView;
    private final MediaPlayer player = MediaPlayer.getInstance();

    private final BroadcastReceiver readyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            starPlay();
        }
    };

    /** Starts the player on the view. */
    protected void starPlay() {
        try {
            MediaPlayer.nativeInit(player);
            player.setDisplay(pView);
            player.start(15);
        } catch (IOException e) {
            player.release();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter filter = new IntentFilter(P2PView.ACTION_READY_TO_START);
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(readyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(readyReceiver, filter);
        }
        player.setCaptureListener(result -> onCaptureScreenResult(result == 1, 0));
        player.setVideoPTSListener(this);
    }

    /** Sets the view's layout type, then its gestures and device type. */
    public void initP2PView(int type, int layout) {
        if (pView != null) {
            pView.setLayoutType(layout);
        }
        initP2PView(type);
    }

    public void initP2PView(int type) {
        pView.setCallBack();
        pView.setGestureDetector(new GestureDetector(getApplicationContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                onP2PViewSingleTap();
                return true;
            }
        }, null, true));
        pView.setDeviceType(type);
    }

    @Override
    public void vVideoPTS(long utcpts) {
        onVideoPTS(utcpts);
    }

    @Override
    public void vSendRendNotify(int dw, int dh) {
    }

    protected void onVideoPTS(long utcpts) {
    }

    protected void onP2PViewSingleTap() {
    }

    protected abstract void onCaptureScreenResult(boolean isSuccess, int result);

    /** The screen's kind, for the SDK. */
    public abstract int getActivityInfo_2();

    /** Back in front after being left. */
    protected abstract void onGoFront();

    /** Back pressed. */
    protected abstract void onGoBack();

    /** The screen ends. */
    protected abstract void onExit();

    /** Before the screen closes because the account signed in elsewhere; 0 lets it close. */
    protected int onPreFinshByLoginAnother() {
        return 0;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        onGoFront();
    }

    @Override
    public void onBackPressed() {
        onGoBack();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        onExit();
        unregisterReceiver(readyReceiver);
        player.release();
        super.onDestroy();
    }
}
