/*
 * Reads one page of the phone's music tracks from the Android media store on a new daemon thread
 * and hands it to the callback on that same thread. Rows are the music entries sorted by title. A
 * page starts at row pageIndex times pageSize and holds at most pageSize songs.
 */
package com.garrafen.support.jdplay.sdk.manager;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.api.data.resource.SongSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's songs from the media store, by pages, read off the main thread.
 */
public class PhoneLocalMusicManager {

    public interface ScannerCallBack {
        /** One page of songs (empty past the last page), or null when the phone has none. */
        void onSuccess(List<EglSong> songs);
    }

    private static final PhoneLocalMusicManager INSTANCE = new PhoneLocalMusicManager();

    public static PhoneLocalMusicManager getInstance() {
        return INSTANCE;
    }

    public void queryLocalMusic(Context context, final int pageIndex, final int pageSize, final ScannerCallBack callBack) {
        // Only the application's resolver is captured, so the thread keeps no reference to the
        // caller's context.
        final ContentResolver resolver = context.getApplicationContext().getContentResolver();
        // The callback runs on this background thread, so UI work inside it has to be posted to
        // the main thread.
        Thread thread = new Thread(() -> callBack.onSuccess(query(resolver, pageIndex, pageSize)), "jdplay-local-music");
        thread.setDaemon(true);
        thread.start();
    }

    private static List<EglSong> query(ContentResolver resolver, int pageIndex, int pageSize) {
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null,
                MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media.TITLE);
        // A null cursor is reported like an empty store: null, not an empty list.
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.getCount() == 0) {
                return null;
            }
            List<EglSong> songs = new ArrayList<>();
            // For example, pageIndex 2 and pageSize 20 start at row 40. With 45 rows the page
            // holds 5 songs. With pageIndex 3, moveToPosition fails and an empty list is returned.
            if (cursor.moveToPosition(pageIndex * pageSize)) {
                // The row is read before the size check, so a pageSize of 0 still yields one song.
                do {
                    EglSong song = new EglSong();
                    song.songId = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
                    song.Name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE));
                    song.singer = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));
                    song.albumName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM));
                    // DATA holds the file's path on the device; imgPath and des stay null.
                    song.Path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
                    song.sourceType = SongSource.Local.getId();
                    songs.add(song);
                } while (songs.size() < pageSize && cursor.moveToNext());
            }
            return songs;
        } finally {
            // In finally, so the cursor is closed on every return, including the null for an empty
            // store.
            cursor.close();
        }
    }
}
