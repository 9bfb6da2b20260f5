package com.garrafen.support.jdplay.api.data;

import com.google.gson.annotations.SerializedName;

/**
 * A song in the speaker's playlist, as the speaker reports it.
 */
public class JdSong {

    private String songId;
    @SerializedName("Name")
    private String name;
    private String singer;
    private String imgPath;

    public String getSongId() {
        return songId;
    }

    public String getName() {
        return name;
    }

    public String getSinger() {
        return singer;
    }

    public String getImgPath() {
        return imgPath;
    }
}
