/*
 * Callbacks for the shared player. JdPlayControlPresenter pushes state into View, and the two
 * callback types answer one-off calls.
 */
package com.garrafen.support.jdplay.sdk;

import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

public interface JdPlayControlContract {

    interface View {
        void setPosition(int position);

        void setDuration(int duration);

        void setSeekProgress(int progress);

        /**
         * True while playing, taken from the reply's "playing" flag.
         */
        void setPlayOrPause(boolean isPlayOrPause);

        void setPlaylist(List<JdSong> songs);

        void setPlaylistPosition(int position);

        /**
         * Gets an empty string, not null, when the index falls outside the playlist; setSingerName
         * does the same.
         */
        void setSongName(String songName);

        void setSingerName(String singerName);

        /**
         * Gets null when no song is at the playlist index.
         */
        void setAlbumPic(String url);

        void setPlayMode(String mode);

        void setVolume(int volume);
    }

    interface JdCallBack {
        void onSuccess();

        void onFail(String error);
    }

    interface JdSearchCallBack {
        void onSuccess(List<EglSong> songs);

        void onFail(String error);
    }
}
