package com.dd.ddsmart.model;

/**
 * An uploaded picture (upload_file): its url and file name.
 */
public class UploadImg {

    private String url;
    private String name;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
