package com.dd.ddsmart.model;

/**
 * The newest IR remote firmware: version, change log and the file's URL.
 */
public class IrRemoteFwVersion {

    private String version;
    private String log;
    private String url;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public String getUrl() {
        return url;
    }
}
