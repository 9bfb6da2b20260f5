/*
 * Process-wide singleton that relays phone call states to registered observers. Registering an
 * observer adds it to the list and, the first time, starts one shared PhoneStateListener on the
 * TelephonyManager; unregistering only removes the observer. Every state other than idle is passed
 * to each observer registered at that moment.
 */
package com.lantatro.demo.observer;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.lantatro.demo.utils.Utils;
import com.netease.nimlib.sdk.Observer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Tells the observers when a phone call rings or is taken on this phone, so a doorbell call hangs
 * up.
 */
public class PhoneCallStateObserver {

    private static final PhoneCallStateObserver INSTANCE = new PhoneCallStateObserver();
    /**
     * Copy-on-write, so the listener callback can iterate over the list while observers are added
     * or removed on another thread.
     */
    private final List<Observer<Integer>> mAutoHangUpObservers = new CopyOnWriteArrayList<>();
    private PhoneStateListener mListener;

    public static PhoneCallStateObserver getInstance() {
        return INSTANCE;
    }

    public void observeAutoHangUpForLocalPhone(Observer<Integer> observer, boolean register) {
        if (register) {
            mAutoHangUpObservers.add(observer);
            listen();
        } else {
            mAutoHangUpObservers.remove(observer);
        }
    }

    /**
     * Synchronized and guarded by mListener, so repeated registrations create at most one
     * listener. If the telephony service is missing or listening is refused, mListener stays null
     * and the next registration tries again.
     */
    private synchronized void listen() {
        if (mListener != null) {
            return;
        }
        TelephonyManager tm = (TelephonyManager) Utils.getApp().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        mListener = new PhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber) {
                // Idle is dropped, so observers see only ringing or off-hook.
                if (state != TelephonyManager.CALL_STATE_IDLE) {
                    for (Observer<Integer> o : mAutoHangUpObservers) {
                        o.onEvent(state);
                    }
                }
            }
        };
        try {
            tm.listen(mListener, PhoneStateListener.LISTEN_CALL_STATE);
        } catch (SecurityException e) {
            mListener = null;
        }
    }
}
