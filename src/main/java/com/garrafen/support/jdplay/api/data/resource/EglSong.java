package com.garrafen.support.jdplay.api.data.resource;

/**
 * A song the phone hands to the speaker: from the phone's music, an online page or a search.
 */
public class EglSong {

    public String songId;
    public String Name;
    public String singer;
    public String albumName;
    public String imgPath;
    public String Path;
    public String des;
    /** A {@link SongSource} id. */
    public int sourceType;

    public String getName() {
        return Name;
    }

    public String getPath() {
        return Path;
    }

    public String getImgPath() {
        return imgPath;
    }
}
