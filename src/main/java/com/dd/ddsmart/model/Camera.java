/*
 * Describes a camera as the server delivers it; Gson maps the short keys cid, cname and cpass onto
 * readable field names. Only those fields plus type and room_id take part in JSON. The remaining
 * fields are transient runtime state (room, online, arm value, image flip and alarm ids) that Gson
 * skips and callers fill in later.
 */
package com.dd.ddsmart.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * 摄像头 as the server lists it (get_camera), and the base of JwCamera.
 */
public class Camera {
    @SerializedName("cid")
    private String cameraId;
    @SerializedName("cname")
    private String name;
    @SerializedName("cpass")
    private String password;
    private int type;                           // 1: Jw, 3: Hx
    @SerializedName("room_id")
    private int roomId;

    private transient Room room;
    private transient int online;               // 1: 在线
    private transient int value;                // 布防状态
    /**
     * A Camera built with a constructor starts at true. Camera has no no-argument constructor, so
     * Gson allocates it without running field initializers, and a parsed Camera holds null here
     * until setReserveImg is called.
     */
    private transient Boolean reserveImg = true; // 图像翻转
    /**
     * alarmIds and maxAlarmIdCount are set independently; nothing here ties the array length to
     * the count.
     */
    private transient String[] alarmIds;
    private transient int maxAlarmIdCount;

    public Camera(String cameraId, String name, String password) {
        this.cameraId = cameraId;
        this.name = name;
        this.password = password;
    }

    /**
     * Delegates to the three-argument constructor.
     */
    public Camera(Context context, String cameraId, String name, String password) {
        this(cameraId, name, password);
    }

    public String getCameraId() {
        return cameraId;
    }

    public String getPassword() {
        return password;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRoomId() {
        return roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public Room getRoom() {
        return room;
    }

    public void setRoom(Room room) {
        this.room = room;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public Boolean getReserveImg() {
        return reserveImg;
    }

    public void setReserveImg(Boolean reserveImg) {
        this.reserveImg = reserveImg;
    }

    public String[] getAlarmIds() {
        return alarmIds;
    }

    public void setAlarmIds(String[] alarmIds) {
        this.alarmIds = alarmIds;
    }

    public int getMaxAlarmIdCount() {
        return maxAlarmIdCount;
    }

    public void setMaxAlarmIdCount(int maxAlarmIdCount) {
        this.maxAlarmIdCount = maxAlarmIdCount;
    }
}
