/*
 * Carries the newest gateway firmware release as three strings, the version, the url to download
 * from and an md5 for that file, and performs no checking or download itself.
 */
package com.dd.ddsmart.model;

/**
 * The newest gateway firmware: version, download url and its md5.
 */
public class GatewayProgram {

    private String version;
    private String url;
    private String md5;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }
}
