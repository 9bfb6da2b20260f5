package com.garrafen.support.jdplay.sdk;

import android.app.Application;
import android.content.Context;

import com.garrafen.support.jdplay.api.data.resource.EglSong;

import java.util.List;

/**
 * Plays what an online page picked on the selected speaker, through the shared play control.
 */
public class JdMusicResourcePresenter {

    private final Application mApplication;

    public JdMusicResourcePresenter(Context context, JdMusicResourceContract.View view) {
        mApplication = (Application) context.getApplicationContext();
    }

    public void play(List<EglSong> songs, int index) {
        JdPlayControlPresenter.getInstance(mApplication).play(songs, index);
    }
}
