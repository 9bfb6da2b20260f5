/*
 * One doorbell of the user/doorbells reply, filled by Gson and Serializable so it can be passed
 * whole between screens. Its device id is the account that HttpAction subscribes for online events
 * and that CommandControl uses as the notification session.
 */
package cn.garlefen.nimlib.entity;

/**
 * A doorbell bound to the user; sorted by name.
 */
public class Doorbell implements java.io.Serializable, Comparable<Doorbell> {
    /**
     * HttpAction.getDoorbells collects this value to subscribe to online events, and
     * OnlineStateEventCache is keyed by the same string.
     */
    private String deviceId;
    private String deviceName;
    private boolean multiVideo;
    private boolean admin;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public boolean isMultiVideo() {
        return multiVideo;
    }

    public void setMultiVideo(boolean multiVideo) {
        this.multiVideo = multiVideo;
    }

    public boolean isAdmin() {
        return admin;
    }

    public void setAdmin(boolean admin) {
        this.admin = admin;
    }

    @Override
    public int compareTo(Doorbell o) {
        // Ordering is by name only, and a null name counts as the text "null". Two doorbells with
        // the same name compare as 0 even when their ids differ.
        return String.valueOf(deviceName).compareTo(String.valueOf(o.deviceName));
    }

    @Override
    public String toString() {
        return "Doorbell{deviceId=" + deviceId + ", deviceName=" + deviceName + ", multiVideo=" + multiVideo + ", admin=" + admin + "}";
    }
}
