/*
 * Maps one greenDAO row per uuid, with its family_id, yid, mac and name all held as Strings. The
 * unique index on uuid rejects a second plain insert of the same uuid. mac and family_id have no
 * uniqueness rule, so two rows may share a mac.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

@Entity(indexes = {@Index(value = "uuid", unique = true)})
public class IrRemoteInfo {

    // Leave the id null when inserting a new row; a non-null id that already exists clashes with
    // the primary key.
    @Id
    private Long id;
    private String family_id;
    private String yid;
    private String uuid;
    private String mac;
    private String name;

    public IrRemoteInfo(Long id, String family_id, String yid, String uuid, String mac, String name) {
        this.id = id;
        this.family_id = family_id;
        this.yid = yid;
        this.uuid = uuid;
        this.mac = mac;
        this.name = name;
    }

    public IrRemoteInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getFamily_id() {
        return this.family_id;
    }

    public void setFamily_id(String family_id) {
        this.family_id = family_id;
    }

    public String getYid() {
        return this.yid;
    }

    public void setYid(String yid) {
        this.yid = yid;
    }

    public String getUuid() {
        return this.uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getMac() {
        return this.mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
