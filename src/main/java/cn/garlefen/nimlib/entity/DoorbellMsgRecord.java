/*
 * One record from a device/records reply, Serializable so it can be passed whole to another
 * screen. Gson fills the fields by name.
 */
package cn.garlefen.nimlib.entity;

/**
 * One record of a doorbell: a ring, an alarm or a low battery (RecordType), with its time and picture.
 */
public class DoorbellMsgRecord implements java.io.Serializable {
    private String id;
    private String deviceId;
    /**
     * The numeric kind of the record, kept as the int the cloud sends. Its values are defined
     * outside this class.
     */
    private int type;
    private long time;
    private String imageUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public String toString() {
        // The image address is left out, so a logged record shows only its id, device, type and
        // time.
        return "DoorbellMsgRecord{id=" + id + ", deviceId=" + deviceId + ", type=" + type + ", time=" + time + "}";
    }
}
