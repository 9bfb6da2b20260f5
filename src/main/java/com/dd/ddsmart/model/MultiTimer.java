/*
 * Groups per-gateway Timer objects behind one shared execute time, repeat string and enabled
 * status, so the UI can show and edit them as a single timer. The first timer enters through the
 * constructor, and further ones are added through the live list that getTimers returns.
 */
package com.dd.ddsmart.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The timers (one per gateway) that share an execute time and repeat days, shown as one timer.
 */
public class MultiTimer {
    /**
     * Never empty right after construction, because the constructor adds the first timer. It
     * becomes empty only if a caller removes entries.
     */
    private List<Timer> timers = new ArrayList<>();
    private String executeTime;
    private String repeat;                      // 重复的星期
    private int status;                         // 1: 启用
    /**
     * A local flag that no other method of this class reads.
     */
    private boolean edit;

    /**
     * Does not set the timer's multiTimer back-link. Callers must call setMultiTimer on the timer
     * themselves if they need it.
     */
    public MultiTimer(Timer timer, String executeTime, String repeat, int status) {
        timers.add(timer);
        this.executeTime = executeTime;
        this.repeat = repeat;
        this.status = status;
    }

    public List<Timer> getTimers() {
        return timers;
    }

    public String getExecuteTime() {
        return executeTime;
    }

    public void setExecuteTime(String executeTime) {
        this.executeTime = executeTime;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isEdit() {
        return edit;
    }

    public void setEdit(boolean edit) {
        this.edit = edit;
    }
}
