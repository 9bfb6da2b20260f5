/*
 * Maps one greenDAO row per uid, holding username, qrId, email, sex, head, name and ip as Strings.
 * The unique index on uid permits a single row per uid, so saving the same account again must
 * update or replace rather than insert. uid is a primitive int, so a UserInfo made with the no-arg
 * constructor carries uid 0, and two such rows saved without setting it would collide on that
 * value.
 */
package com.dd.ddsmart.greendao.mode;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Index;

/**
 * The index is on uid, not on the id key, so two rows with different ids but the same uid still
 * conflict.
 */
@Entity(indexes = {@Index(value = "uid", unique = true)})
public class UserInfo {

    @Id
    private Long id;
    // Unlike the String fields, uid is an int and cannot be null.
    private int uid;
    private String username;
    private String qrId;
    private String email;
    private String sex;
    private String head;
    private String name;
    private String ip;

    public UserInfo(Long id, int uid, String username, String qrId, String email, String sex, String head, String name, String ip) {
        this.id = id;
        this.uid = uid;
        this.username = username;
        this.qrId = qrId;
        this.email = email;
        this.sex = sex;
        this.head = head;
        this.name = name;
        this.ip = ip;
    }

    public UserInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getUid() {
        return this.uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getQrId() {
        return this.qrId;
    }

    public void setQrId(String qrId) {
        this.qrId = qrId;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSex() {
        return this.sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getHead() {
        return this.head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIp() {
        return this.ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }
}
