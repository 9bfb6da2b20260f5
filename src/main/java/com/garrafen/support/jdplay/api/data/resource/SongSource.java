package com.garrafen.support.jdplay.api.data.resource;

/**
 * Where a song comes from; the id travels with the song to the speaker.
 */
public enum SongSource {
    Local(0),
    Migu(1),
    LrtsMusic(2);

    private final int id;

    SongSource(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
