/*
 * Callback for music player changes: the current track, the mode, the playing state and progress.
 * It declares int codes for playback actions and modes.
 */
package com.dd.ddsmart.biz;

import android.media.MediaPlayer;

import com.dd.ddsmart.model.Mp3Info;

/**
 * 音乐播放监听器
 */

public interface OnMusicChangeListener {
    int PLAY = 1;
    int PAUSE = 2;
    int STOP = 3;
    int AGAIN = 4;
    int RANDOM = 5;
    int LOOPER = 6;
    void onMusicChange(Mp3Info mp3Info);

    void onModeChange(int mode);

    void onPlayingChange(int isPlaying);

    void onProgressChange(MediaPlayer mp);
}
