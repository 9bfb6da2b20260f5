package com.velrevia.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The ranges of a cloud file still to download ({@link Oss2File}), in the order they were added.
 */
public class Oss2FileQueue {
    private final List<Oss2File> files = new ArrayList<>();

    public synchronized void addLast(Oss2File file) {
        if (file != null && file.head != null) {
            files.add(file);
        }
    }

    public synchronized void removeAll() {
        files.clear();
    }

    public synchronized int getCount() {
        return files.size();
    }

    /**
     * From index from on, the range that holds time, else the one starting next after it; null
     * when every range ends at or before time.
     */
    public synchronized Oss2File Findindexdata(int time, int from) {
        Oss2File next = null;
        for (int i = Math.max(0, from); i < files.size(); i++) {
            Oss2File file = files.get(i);
            if (file.head.u32Start <= time && file.head.u32End > time) {
                return file;
            }
            if (file.head.u32Start > time && (next == null || file.head.u32Start < next.head.u32Start)) {
                next = file;
            }
        }
        return next;
    }

    public synchronized boolean removeindexdata(Oss2File file) {
        return files.remove(file);
    }
}
