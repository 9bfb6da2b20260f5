// Stand-in for the phone's music (no phone here): the media store's audio table and the player's
// knowledge of each file, for the songs a test puts on the phone.
package com.dd.ddsmart.standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public final class PhoneMusic extends ContentProvider {

    private static final String[] COLUMNS = {
            MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DISPLAY_NAME, MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION, MediaStore.Audio.Media.SIZE, MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.IS_MUSIC};

    private final List<Object[]> rows = new ArrayList<>();

    /** The phone's media store, empty until songs are added (call within a test). */
    public static PhoneMusic install() {
        PhoneMusic music = new PhoneMusic();
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, music);
        return music;
    }

    /** A song file on the phone, playable for its duration. */
    public PhoneMusic song(String title, String artist, long durationMs) {
        int id = rows.size() + 1;
        String path = "/sdcard/Music/" + title + ".mp3";
        synchronized (rows) {
            rows.add(new Object[]{id, title, artist, "Album", title + ".mp3", 1, durationMs, durationMs * 16, path, 1});
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo((int) durationMs, 0));
        return this;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(COLUMNS);
        synchronized (rows) {
            for (Object[] row : rows) {
                cursor.addRow(row);
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
