package com.dd.ddsmart.model;

/**
 * The newest app version: version name, apk url and change log.
 */
public class Update {

    private String version;
    private String url;
    private String log;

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

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }
}
