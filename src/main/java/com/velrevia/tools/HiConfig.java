/*
 * Holds a cloud session's settings as plain fields with getters and setters, with no checks or
 * derived values, so each getter returns exactly what its setter last stored.
 */
package com.velrevia.tools;

import java.io.Serializable;

/**
 * What a cloud session needs: the manage server's reply (server, port, AES key), the OSS
 * credentials and bucket from the cloud server, the camera's UUID and the object key in use.
 */
public class HiConfig implements Serializable {
    /**
     * Each String field stays null and Ossport stays 0 until its setter is called, so code reading
     * a config must cope with one that is only partly filled in.
     */
    private String OSSServer;
    /**
     * A plain int with no range check, so a value outside 0 to 65535 is kept as given.
     */
    private int Ossport;
    private String Aeskey;
    private String BUCKET_NAME;
    private String OSS_ENDPOINT;
    private String OSS_ACCESS_KEY_ID;
    /**
     * None of the fields is transient, so the secret and the token are written out with the rest
     * when the object is serialized.
     */
    private String OSS_ACCESS_KEY_SECRET;
    private String OSS_ACCESS_TOKEN;
    private String OSS_UUID;
    private String OSS_objectKey;

    public String getOSSServer() {
        return OSSServer;
    }

    /**
     * Each setter stores the value as passed, null and empty strings included, and replaces any
     * earlier one.
     */
    public void setOSSServer(String OSSServer) {
        this.OSSServer = OSSServer;
    }

    public int getOssport() {
        return Ossport;
    }

    public void setOssport(int ossport) {
        Ossport = ossport;
    }

    public String getAeskey() {
        return Aeskey;
    }

    public void setAeskey(String aeskey) {
        Aeskey = aeskey;
    }

    public String getBUCKET_NAME() {
        return BUCKET_NAME;
    }

    public void setBUCKET_NAME(String BUCKET_NAME) {
        this.BUCKET_NAME = BUCKET_NAME;
    }

    public String getOSS_ENDPOINT() {
        return OSS_ENDPOINT;
    }

    public void setOSS_ENDPOINT(String OSS_ENDPOINT) {
        this.OSS_ENDPOINT = OSS_ENDPOINT;
    }

    public String getOSS_ACCESS_KEY_ID() {
        return OSS_ACCESS_KEY_ID;
    }

    public void setOSS_ACCESS_KEY_ID(String OSS_ACCESS_KEY_ID) {
        this.OSS_ACCESS_KEY_ID = OSS_ACCESS_KEY_ID;
    }

    public String getOSS_ACCESS_KEY_SECRET() {
        return OSS_ACCESS_KEY_SECRET;
    }

    public void setOSS_ACCESS_KEY_SECRET(String OSS_ACCESS_KEY_SECRET) {
        this.OSS_ACCESS_KEY_SECRET = OSS_ACCESS_KEY_SECRET;
    }

    public String getOSS_ACCESS_TOKEN() {
        return OSS_ACCESS_TOKEN;
    }

    public void setOSS_ACCESS_TOKEN(String OSS_ACCESS_TOKEN) {
        this.OSS_ACCESS_TOKEN = OSS_ACCESS_TOKEN;
    }

    public String getOSS_UUID() {
        return OSS_UUID;
    }

    public void setOSS_UUID(String OSS_UUID) {
        this.OSS_UUID = OSS_UUID;
    }

    public String getOSS_objectKey() {
        return OSS_objectKey;
    }

    public void setOSS_objectKey(String OSS_objectKey) {
        this.OSS_objectKey = OSS_objectKey;
    }
}
