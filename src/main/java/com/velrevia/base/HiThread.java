package com.velrevia.base;

/**
 * A worker thread of the SDK. Its loop runs while {@link #isRunning}; {@link #sleep(int)} waits
 * can be cut short by {@link #weakup()}, and {@link #stopThread()} ends the loop and waits for it.
 */
public class HiThread extends Thread {
    public volatile boolean isRunning = false;
    private final Object lock = new Object();
    private boolean woken;

    public void startThread() {
        isRunning = true;
        start();
    }

    /** Clears isRunning, wakes the thread and waits up to a second for it to end. */
    public void stopThread() {
        isRunning = false;
        weakup();
        if (Thread.currentThread() != this) {
            try {
                join(1000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /** Ends the current or next {@link #sleep(int)} at once. */
    public void weakup() {
        synchronized (lock) {
            woken = true;
            lock.notifyAll();
        }
    }

    /** Waits ms milliseconds, or less when woken. */
    public void sleep(int ms) {
        if (ms <= 0) {
            return;
        }
        synchronized (lock) {
            long end = System.currentTimeMillis() + ms;
            long left = ms;
            while (!woken && left > 0) {
                try {
                    lock.wait(left);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                }
                left = end - System.currentTimeMillis();
            }
            woken = false;
        }
    }
}
