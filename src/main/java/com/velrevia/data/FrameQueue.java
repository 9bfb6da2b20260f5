package com.velrevia.data;

import java.util.LinkedList;

/**
 * Frames passed from a reader thread to a decoder thread, oldest first. With a size set, a frame
 * that comes while the queue is full is refused.
 */
public class FrameQueue {
    private final LinkedList<FrameData> frames = new LinkedList<>();
    private volatile int count;
    private int mSize;

    /** The most frames held at once; 0 (the default) for no limit. */
    public synchronized void setmSize(int size) {
        mSize = size;
    }

    /** Adds the frame at the end; false when the queue is full. */
    public synchronized boolean addLast(FrameData frame) {
        if (frame == null || (mSize > 0 && frames.size() >= mSize)) {
            return false;
        }
        frames.addLast(frame);
        count = frames.size();
        return true;
    }

    /** Takes the oldest frame, or null when there is none. */
    public synchronized FrameData removeHead() {
        FrameData frame = frames.pollFirst();
        count = frames.size();
        return frame;
    }

    public synchronized void removeAll() {
        frames.clear();
        count = 0;
    }

    /** The number of frames held, as last written (no lock taken). */
    public int getCount() {
        return count;
    }

    /** The number of frames held, read under the queue's lock. */
    public synchronized int getCountDataNew() {
        return frames.size();
    }
}
