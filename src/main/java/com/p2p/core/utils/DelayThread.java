package com.p2p.core.utils;

/**
 * A thread that runs its listener after a delay in milliseconds.
 */
public class DelayThread extends Thread {
    private final int delay;
    private final OnRunListener listener;

    public interface OnRunListener {
        void run();
    }

    public DelayThread(int delay, OnRunListener listener) {
        this.delay = delay;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            Thread.sleep(delay);
        } catch (InterruptedException e) {
            return;
        }
        listener.run();
    }
}
