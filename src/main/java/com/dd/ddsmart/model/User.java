/*
 * Holds one user as Gson reads it from several replies that name the same field differently. The
 * alternate names let one class accept all those shapes, while writing always uses the main name.
 * A second constructor rebuilds the user from the locally stored UserInfo, and camera login values
 * are kept alongside the account fields.
 */
package com.dd.ddsmart.model;

import com.dd.ddsmart.greendao.mode.UserInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户. Read from the login reply and the family member lists; the current user is also kept in
 * the local database (UserInfo).
 */
public class User extends BaseUser implements Serializable {

    /**
     * Gson accepts either id or uid on reading. On writing it always uses id.
     */
    @SerializedName(value = "id", alternate = {"uid"})
    private int uid;
    /**
     * Accepts phone, username or tel when read, and is written back as phone.
     */
    @SerializedName(value = "phone", alternate = {"username", "tel"})
    private String username;                // 手机号或邮箱
    /**
     * Has no setter and neither constructor sets it, so it gets a value only through
     * deserialization.
     */
    private String cookies;                 // 登录令牌
    private String name;
    /**
     * Read from head_url or head, and written as head_url.
     */
    @SerializedName(value = "head_url", alternate = {"head"})
    private String head;
    private String sex;
    private String email;
    private String ip;
    /**
     * Like cookies, this has no setter and stays false unless the parsed reply sets is_admin.
     */
    @SerializedName("is_admin")
    private boolean isAdmin;
    // 摄像头(Jw)登录参数
    private String session1;
    /**
     * session2 and jw_verify2 have no annotation, so their JSON keys are their field names.
     */
    private String session2;
    /**
     * Read from jw_verify1, unlike jw_verify2, which uses its field name as the key.
     */
    @SerializedName("jw_verify1")
    private String jwVerify1;
    private String jw_verify2;
    @SerializedName("jw_id")
    private String jwId;

    /**
     * Sets only the id and phone. Everything else stays null or false.
     */
    public User(int id, String phone) {
        this.uid = id;
        this.username = phone;
    }

    /**
     * Copies seven account fields from the stored record. Cookies, the admin flag and the camera
     * values stay unset, so a user rebuilt this way has no login token until one is assigned.
     */
    public User(UserInfo userInfo) {
        this.uid = userInfo.getUid();
        this.username = userInfo.getUsername();
        this.email = userInfo.getEmail();
        this.sex = userInfo.getSex();
        this.head = userInfo.getHead();
        this.name = userInfo.getName();
        this.ip = userInfo.getIp();
    }

    public int getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public String getCookies() {
        return cookies;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public String getIp() {
        return ip;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSession1() {
        return session1;
    }

    public void setSession1(String session1) {
        this.session1 = session1;
    }

    public String getSession2() {
        return session2;
    }

    public void setSession2(String session2) {
        this.session2 = session2;
    }

    public String getJwVerify1() {
        return jwVerify1;
    }

    public void setJwVerify1(String jwVerify1) {
        this.jwVerify1 = jwVerify1;
    }

    public String getJw_verify2() {
        return jw_verify2;
    }

    public void setJw_verify2(String jw_verify2) {
        this.jw_verify2 = jw_verify2;
    }

    public String getJwId() {
        return jwId;
    }

    public void setJwId(String jwId) {
        this.jwId = jwId;
    }
}
