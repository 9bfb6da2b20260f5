/*
 * Mirrors the speaker's player state and sends the user's commands back through a shared
 * presenter. Button taps and the end of a volume drag go out as presenter calls. The presenter
 * pushes state back in through the View setters, which only touch widgets. The screen registers
 * with the presenter once its views exist in onCreate and unregisters in onDestroy. Position,
 * duration, seek and play-mode updates are received but not shown.
 */
package com.dd.ddsmart.shengbike.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.shengbike.utils.JdPlayImageUtils;
import com.garrafen.support.jdplay.api.data.JdSong;
import com.garrafen.support.jdplay.sdk.JdPlayControlContract;
import com.garrafen.support.jdplay.sdk.JdPlayControlPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * The speaker's player: the song playing, play/pause, previous/next, volume and the playlist.
 */
public class JdPlayControlActivity extends BaseActivity implements JdPlayControlContract.View, View.OnClickListener {

    /**
     * One presenter serves every registered view, so it lives longer than this screen.
     */
    private JdPlayControlPresenter mPresenter;
    private TextView mSongName;
    private TextView mSingerName;
    private ImageView mSongPic;
    private ImageView mPlayBtn;
    private SeekBar mVolume;
    private ListView mPlaylistView;
    private ArrayAdapter<String> mPlaylistAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdplay_play_control);
        mSongName = findViewById(R.id.song_name);
        mSingerName = findViewById(R.id.singer_name);
        mSongPic = findViewById(R.id.song_img);
        mPlayBtn = findViewById(R.id.play_btn);
        mVolume = findViewById(R.id.volume_bar);
        mPlaylistView = findViewById(R.id.playlist);
        // Each row shows a song name only, and single-choice mode lets exactly one row show as the
        // current song.
        mPlaylistAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<>());
        mPlaylistView.setAdapter(mPlaylistAdapter);
        mPlaylistView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mPlayBtn.setOnClickListener(this);
        findViewById(R.id.prev_btn).setOnClickListener(this);
        findViewById(R.id.next_btn).setOnClickListener(this);
        // The bar runs 0 to 100, and that raw progress is what setVolume sends.
        mVolume.setMax(100);
        mVolume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sends only when the finger lifts, so a drag makes one volume call, not one per step.
            // Calls to setProgress from the presenter never come back out, because
            // onProgressChanged does nothing.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                mPresenter.setVolume(seekBar.getProgress());
            }
        });
        // Registration comes after every view field is set, so any callback into this view finds
        // its widgets.
        mPresenter = JdPlayControlPresenter.getInstance(getApplication());
        mPresenter.addJdPlayControlContractView(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_btn:
                mPresenter.togglePlay();
                break;
            case R.id.prev_btn:
                mPresenter.previous();
                break;
            case R.id.next_btn:
                mPresenter.next();
                break;
        }
    }

    @Override
    public void setPosition(int position) {
    }

    @Override
    public void setDuration(int duration) {
    }

    @Override
    public void setSeekProgress(int progress) {
    }

    @Override
    public void setPlayOrPause(boolean isPlayOrPause) {
        // true shows the pause picture (pressing pauses), false shows the play picture.
        mPlayBtn.setImageResource(isPlayOrPause ? R.drawable.jdplay_pasue : R.drawable.jdplay_play);
    }

    @Override
    public void setPlaylist(List<JdSong> songs) {
        // Clearing first replaces the whole list, and songs with the same name each get their own
        // row; the current row is marked later through setPlaylistPosition.
        mPlaylistAdapter.clear();
        for (JdSong song : songs) {
            mPlaylistAdapter.add(song.getName());
        }
    }

    @Override
    public void setPlaylistPosition(int position) {
        // In single-choice mode, checking this row unchecks the one before; the position indexes
        // the order songs were added in setPlaylist.
        mPlaylistView.setItemChecked(position, true);
    }

    @Override
    public void setSongName(String songName) {
        mSongName.setText(songName);
    }

    @Override
    public void setSingerName(String singerName) {
        mSingerName.setText(singerName);
    }

    @Override
    public void setAlbumPic(String url) {
        // A missing or failing picture falls back to the default music picture.
        JdPlayImageUtils.getInstance().displayImage(url, mSongPic);
    }

    @Override
    public void setPlayMode(String mode) {
    }

    @Override
    public void setVolume(int volume) {
        // SeekBar clamps the value to 0..100, and no command goes back out, since only a finished
        // drag sends.
        mVolume.setProgress(volume);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Without this, the longer-lived presenter would keep calling setters on a destroyed
        // screen.
        mPresenter.removeJdPlayControlContractView(this);
    }
}
