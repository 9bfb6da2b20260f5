/*
 * Carries one device's sync record as strings, with defaults of "0", "" and "1" so an unset field
 * still has a value. Two getters normalise on read: an empty or null secret key reads as "0", and
 * a modify time of literally "null" or "NULL" reads as "0". The modify-time setter applies the
 * same mapping on write.
 */
package com.cydara.entity;

import android.text.TextUtils;

public class DeviceSync {
    private String deviceID;

    /**
     * 设备版本信息
     */
    private String deviceInfoVersion = "0";

    /**
     * 设备分组id
     */
    private String groupID = "0";

    /**
     * 权限
     */
    private String permission = "0";

    /**
     * 设备密码
     */
    private String secretKey = "";

    /**
     * 设备条目的修改时间
     */
    private String modifyTime = "";
    /**
     * 备注名称
     */
    private String remarkName = "";

    /**
     * Neither constructor touches this field, so every new record starts at "1" until setDropFlag
     * is called.
     */
    private String dropFlag = "1";// 是否丢弃该设备

    public DeviceSync() {
    }

    /**
     * Sets only four fields, so version, group and permission keep their "0" defaults. A null
     * secretKey passed here still reads back as "0" through getSecretKey.
     */
    public DeviceSync(String deviceID, String secretKey, String modifyTime, String remarkName) {
        this.deviceID = deviceID;
        this.secretKey = secretKey;
        this.modifyTime = modifyTime;
        this.remarkName = remarkName;
    }

    public String getDropFlag() {
        return dropFlag;
    }

    public void setDropFlag(String dropFlag) {
        this.dropFlag = dropFlag;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public String getDeviceInfoVersion() {
        return deviceInfoVersion;
    }

    public void setDeviceInfoVersion(String deviceInfoVersion) {
        this.deviceInfoVersion = deviceInfoVersion;
    }

    public String getGroupID() {
        return groupID;
    }

    public void setGroupID(String groupID) {
        this.groupID = groupID;
    }

    public String getPermission() {
        return permission;
    }

    public void setPermission(String permission) {
        this.permission = permission;
    }

    public String getSecretKey() {
        if (TextUtils.isEmpty(secretKey)) {
            return "0";
        }
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public String getModifyTime() {
        // The check is repeated here because the four-argument constructor stores modifyTime
        // without the mapping. For example, new DeviceSync(id, key, "NULL", name).getModifyTime()
        // returns "0".
        if ("null".equals(modifyTime) || "NULL".equals(modifyTime)) {
            return "0";
        }
        return modifyTime;
    }

    public void setModifyTime(String modifyTime) {
        if ("null".equals(modifyTime) || "NULL".equals(modifyTime)) {
            modifyTime = "0";
        }
        this.modifyTime = modifyTime;
    }

    public String getRemarkName() {
        return remarkName;
    }

    public void setRemarkName(String remarkName) {
        this.remarkName = remarkName;
    }

    @Override
    public String toString() {
        // Prints the raw fields, not the getters' results, so an empty key shows as '' and a
        // "null" time set through the constructor shows as 'null'.
        return "SyncDeviceManger{" +
                "deviceID='" + deviceID + '\'' +
                ", deviceInfoVersion='" + deviceInfoVersion + '\'' +
                ", groupID='" + groupID + '\'' +
                ", permission='" + permission + '\'' +
                ", secretKey='" + secretKey + '\'' +
                ", modifyTime='" + modifyTime + '\'' +
                ", remarkName='" + remarkName + '\'' +
                ", dropFlag='" + dropFlag + '\'' +
                '}';
    }
}
