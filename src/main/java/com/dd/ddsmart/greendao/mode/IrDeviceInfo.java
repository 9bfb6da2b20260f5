/*
 * Maps one greenDAO row per iid, pairing it with a remoteUuid, type, mid, key_squency and name
 * plus hascode, roomId, download and downloadtime. The unique index on iid keeps one row per iid,
 * so saving a device again means updating or replacing its row. The text fields are Strings that
 * may be null. The last four are primitives that cannot be null: an instance made with the no-arg
 * constructor holds false or 0 in them.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * Only iid is unique, so several rows may share the same remoteUuid, type or roomId.
 */
@Entity(indexes = {@Index(value = "iid", unique = true)})
public class IrDeviceInfo {

    @Id
    private Long id;
    private String remoteUuid;
    private String iid;
    private String type;
    private String mid;
    private String key_squency;
    private String name;
    // The boolean's accessor uses the get prefix, getHascode rather than isHascode, and the
    // generated DAO calls it by that name, so renaming it breaks the DAO.
    private boolean hascode;
    private int roomId;
    private int download;
    // Stored as a long on its own; this class neither sets it from download nor checks that the
    // two agree.
    private long downloadtime;

    public IrDeviceInfo(Long id, String remoteUuid, String iid, String type, String mid, String key_squency, String name, boolean hascode, int roomId, int download, long downloadtime) {
        this.id = id;
        this.remoteUuid = remoteUuid;
        this.iid = iid;
        this.type = type;
        this.mid = mid;
        this.key_squency = key_squency;
        this.name = name;
        this.hascode = hascode;
        this.roomId = roomId;
        this.download = download;
        this.downloadtime = downloadtime;
    }

    public IrDeviceInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getRemoteUuid() {
        return this.remoteUuid;
    }

    public void setRemoteUuid(String remoteUuid) {
        this.remoteUuid = remoteUuid;
    }

    public String getIid() {
        return this.iid;
    }

    public void setIid(String iid) {
        this.iid = iid;
    }

    public String getType() {
        return this.type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getMid() {
        return this.mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getKey_squency() {
        return this.key_squency;
    }

    public void setKey_squency(String key_squency) {
        this.key_squency = key_squency;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean getHascode() {
        return this.hascode;
    }

    public void setHascode(boolean hascode) {
        this.hascode = hascode;
    }

    public int getRoomId() {
        return this.roomId;
    }

    public void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public int getDownload() {
        return this.download;
    }

    public void setDownload(int download) {
        this.download = download;
    }

    public long getDownloadtime() {
        return this.downloadtime;
    }

    public void setDownloadtime(long downloadtime) {
        this.downloadtime = downloadtime;
    }
}
