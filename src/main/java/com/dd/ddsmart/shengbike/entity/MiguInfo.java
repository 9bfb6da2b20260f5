package com.dd.ddsmart.shengbike.entity;

/**
 * One song on the Migu music page, as its page's JSON gives it.
 */
public class MiguInfo {

    private String songId;
    private String songName;
    private String singer;
    private String img;
    private String url;

    public String getSongId() {
        return songId;
    }

    public String getSongName() {
        return songName;
    }

    public String getSinger() {
        return singer;
    }

    public String getImg() {
        return img;
    }

    public String getUrl() {
        return url;
    }
}
