/*
 * Body that HttpAction posts to device/records. Gson sends userId, deviceId and page under those
 * names, and the same request with a higher page asks for the next page.
 */
package cn.garlefen.nimlib.entity;

/**
 * One page (from 1) of a doorbell's records.
 */
public class DoorbellRecordRequest {
    private String userId;
    private String deviceId;
    private int page;

    public DoorbellRecordRequest() {
    }

    /**
     * Arguments go in the order user, device, page. The page is passed on unchecked.
     */
    public DoorbellRecordRequest(String userId, String deviceId, int page) {
        this.userId = userId;
        this.deviceId = deviceId;
        this.page = page;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }
}
