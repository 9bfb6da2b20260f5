/*
 * A plain serializable alarm bean. JdAlarmPresenter turns the whole object into JSON with Gson to
 * add or update an alarm, and Gson fills instances back from the alarm list, so the field names
 * are the JSON keys.
 */
package com.garrafen.support.jdplay.entity;

import java.io.Serializable;

/**
 * An alarm on the speaker. alarmType: 1 normal, 2 power on, 3 power off; repeat: a binary mask
 * of the weekdays; type: "relative" (once) or "repeat".
 */
public class AlarmEntity implements Serializable {

    private String id;
    private String time;
    /**
     * date, type, effect and url have setters but no getters; Gson still writes and reads them
     * because it works on fields directly.
     */
    private String date;
    private String event;
    private int alarmType;
    private String type;
    private int effect;
    /**
     * Kept as a string, so the weekday mask travels in JSON as text, not as a number.
     */
    private String repeat;
    private String alarmName;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getAlarmType() {
        return alarmType;
    }

    public void setAlarmType(int alarmType) {
        this.alarmType = alarmType;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setEffect(int effect) {
        this.effect = effect;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public String getAlarmName() {
        return alarmName;
    }

    public void setAlarmName(String alarmName) {
        this.alarmName = alarmName;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
