/*
 * Retries the MQTT connection after network changes. One second after the latest broadcast it
 * checks connectivity and reconnects; while offline it keeps polling each second until an
 * eight-second timer clears the flag.
 */
package com.dd.ddsmart.biz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.dd.ddsmart.biz.manager.MqttManager;
import com.dd.ddsmart.biz.manager.NetManager;

/**
 * Each broadcast cancels any pending timers on the handler and schedules its own retry window.
 */
public class NetworkStatusChangeListener extends BroadcastReceiver {
    private Handler handler;
    private boolean reconnect;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (handler == null) {
            handler = new Handler();
        }
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            reconnect = true;
            reconnect(1000);
        }, 1000);
        handler.postDelayed(() -> {
            reconnect = false;
        }, 8000);
    }

    /**
     * Example: if the network returns 3.5 s after a broadcast, the poll at 4 s reconnects. If it
     * is still offline at about 8 s, the cleared flag ends polling.
     */
    private void reconnect(int milliSeconds) {
        if (NetManager.isNetworkAvailable()) {
            MqttManager.reconnect();
        } else if (reconnect) {
            handler.postDelayed(() -> reconnect(milliSeconds), milliSeconds);
        }
    }
}
