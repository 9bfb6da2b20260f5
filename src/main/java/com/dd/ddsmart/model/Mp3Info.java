/*
 * Holds the fields of one audio entry as plain values. There is no logic, so each field is
 * whatever the code that fills it sets, and unset fields stay 0 or null.
 */
package com.dd.ddsmart.model;

/**
 * A music file of the phone's media store.
 */
public class Mp3Info {

    /**
     * A long, which matches the width of Android media-store row ids.
     */
    private long id;
    private String title;
    private String artist;
    private String album;
    private String displayName;
    /**
     * The album's id, also a long, kept apart from the entry's own id.
     */
    private long albumId;
    /**
     * A long, so long tracks cannot overflow an int.
     */
    private long duration;
    private long size;
    /**
     * Stored as a string, and nothing here checks its form before it is used for playback.
     */
    private String url;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public long getAlbumId() {
        return albumId;
    }

    public void setAlbumId(long albumId) {
        this.albumId = albumId;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
