package com.garrafen.support.jdplay.sdk;

import android.app.Application;
import android.util.Log;

import com.garrafen.support.jdplay.api.JdDeviceManager;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.api.data.resource.EglSong;
import com.garrafen.support.jdplay.internal.JsonUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * The selected speaker's player, shared by every screen that shows it: each command's answer
 * carries the player's state, which goes to all the views added (on the main thread).
 */
public class JdPlayControlPresenter {

    private static final String TAG = "JdPlayControlPresenter";

    private static JdPlayControlPresenter sInstance;

    private final Application mApplication;
    private final JdDeviceManager mManager;
    private final List<JdPlayControlContract.View> mViews = new CopyOnWriteArrayList<>();

    private JdPlayControlPresenter(Application application) {
        mApplication = application;
        mManager = JdDeviceManager.getInstance(application);
    }

    public static synchronized JdPlayControlPresenter getInstance(Application application) {
        if (sInstance == null || sInstance.mApplication != application) {
            sInstance = new JdPlayControlPresenter(application);
        }
        return sInstance;
    }

    /** The view gets the player's state now and after every command. */
    public void addJdPlayControlContractView(JdPlayControlContract.View view) {
        mViews.add(view);
        control("status", null);
    }

    public void removeJdPlayControlContractView(JdPlayControlContract.View view) {
        mViews.remove(view);
    }

    /** Lets the presenter go once no view uses it; the next getInstance makes a new one. */
    public void destroy() {
        if (!mViews.isEmpty()) {
            return;
        }
        synchronized (JdPlayControlPresenter.class) {
            if (sInstance == this) {
                sInstance = null;
            }
        }
    }

    public void togglePlay() {
        control("toggle", null);
    }

    public void next() {
        control("next", null);
    }

    public void previous() {
        control("previous", null);
    }

    public void setVolume(int volume) {
        control("volume", JdDeviceManager.args("volume", volume));
    }

    /** Replaces the speaker's playlist with the songs and plays the one at index. */
    public void play(List<EglSong> songs, int index) {
        control("play", JdDeviceManager.args("songs", json(songs), "index", index));
    }

    /** Puts the song right after the one playing. */
    public void addNextPlay(EglSong song, final JdPlayControlContract.JdCallBack callBack) {
        mManager.command("addNext", JdDeviceManager.args("song", json(song)),
                reply -> {
                    show(reply);
                    callBack.onSuccess();
                }, (code, msg) -> callBack.onFail(msg));
    }

    /** The songs the speaker's music service finds for the words. */
    public void searchMusic(String keyword, final JdPlayControlContract.JdSearchCallBack callBack) {
        mManager.command("search", JdDeviceManager.args("keyword", keyword),
                reply -> callBack.onSuccess(JsonUtils.jsonToArrayList(reply.getString("songs"), EglSong.class)),
                (code, msg) -> callBack.onFail(msg));
    }

    private void control(String cmd, JSONObject params) {
        mManager.command(cmd, params, this::show, (code, msg) -> Log.w(TAG, cmd + " failed: " + code + " " + msg));
    }

    private void show(JSONObject state) throws JSONException {
        List<JdSong> playlist = JsonUtils.jsonToArrayList(state.getString("playlist"), JdSong.class);
        int index = state.getInt("index");
        JdSong song = index >= 0 && index < playlist.size() ? playlist.get(index) : null;
        boolean playing = state.getBoolean("playing");
        int volume = state.getInt("volume");
        for (JdPlayControlContract.View view : mViews) {
            view.setPlaylist(playlist);
            view.setPlaylistPosition(index);
            view.setSongName(song == null ? "" : song.getName());
            view.setSingerName(song == null ? "" : song.getSinger());
            view.setAlbumPic(song == null ? null : song.getImgPath());
            view.setPlayOrPause(playing);
            view.setVolume(volume);
        }
    }

    /** A song or a list of songs as the link's JSON. */
    private static Object json(Object songs) {
        try {
            return new JSONTokener(JsonUtils.toJson(songs)).nextValue();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
