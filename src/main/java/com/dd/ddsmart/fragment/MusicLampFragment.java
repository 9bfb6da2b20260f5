/*
 * Lists the phone's songs and drives a bound MusicService, which reports back through the
 * OnMusicChangeListener methods at the end of the class to update the title, mode label, play
 * button and seek bar. Views are found in onActivityCreated, but the adapter and every listener
 * are only set in setUserVisibleHint, so the controls respond only after the page has been shown.
 * Until the service connects, the play mode lives in the mode field and its label is set here;
 * afterwards the service receives each mode change. The binding made by play is released in
 * onDestroy.
 */
package com.dd.ddsmart.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.MusicAdapter;
import com.dd.ddsmart.biz.OnMusicChangeListener;
import com.dd.ddsmart.model.EventMessage;
import com.dd.ddsmart.model.Mp3Info;
import com.dd.ddsmart.service.MusicService;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Page 2 of the Bluetooth lamp: the phone's songs, played by MusicService, whose rhythm colours
 * the lamp. The list is read when the page first shows; the service is bound when the first song is
 * picked; LIGHT_PAUSE_MUSIC pauses it.
 */
public class MusicLampFragment extends BaseFragment implements OnMusicChangeListener, View.OnClickListener {
    private RecyclerView music_list;
    private TextView music_empty, music_title;
    private SeekBar music_progress;
    private Button music_mode, music_play, music_next;
    private MusicAdapter adapter;
    /**
     * Null until the connection arrives and again after a disconnect; every control checks it
     * before calling the service.
     */
    private MusicService musicService;
    /**
     * Holds bindService's result: a second pick while the connection is pending does not bind
     * again, and onDestroy unbinds only when this is set.
     */
    private boolean isBound;
    /**
     * The play mode chosen here, handed to the service once it is bound.
     */
    private int mode = LOOPER;

    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast works because MusicService hands back its own MusicBinder, giving direct
            // calls on the service object.
            musicService = ((MusicService.MusicBinder) service).getService();
            musicService.setListener(MusicLampFragment.this);
            // Pushes the mode chosen before binding, so a mode picked while no service existed is
            // not lost.
            musicService.setMode(mode);
            // onBind already started the picked song before a listener was set: start it again
            // so the screen learns the song and its state.
            musicService.startPlay();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            musicService = null;
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate so LIGHT_PAUSE_MUSIC can reach onEventMainThread.
        setNeedRegisterEventBus(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_music_lamp, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The phone's songs are read when the page first shows, once the screen has its
        // storage permission.
        if (isVisibleToUser && adapter == null && getView() != null) {
            // adapter == null makes this run once; getView() != null skips calls that come before
            // the view exists.
            initData();
            initListener();
        }
    }

    public void initView() {
        View view = getView();
        music_list = view.findViewById(R.id.music_list);
        music_empty = view.findViewById(R.id.music_empty);
        music_title = view.findViewById(R.id.music_title);
        music_progress = view.findViewById(R.id.music_progress);
        music_mode = view.findViewById(R.id.music_mode);
        music_play = view.findViewById(R.id.music_play);
        music_next = view.findViewById(R.id.music_next);
    }

    public void initData() {
        adapter = new MusicAdapter(getContext());
        music_list.setLayoutManager(new LinearLayoutManager(getContext()));
        music_list.setAdapter(adapter);
        // The empty text is decided once, from the count right after the adapter is built, and is
        // not updated later.
        music_empty.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        // Sets the mode label from the local field, since no service exists yet to report it.
        onModeChange(mode);
    }

    public void initListener() {
        // A tapped row passes its adapter position straight to play.
        adapter.setOnItemClickListener(this::play);
        music_mode.setOnClickListener(this);
        music_play.setOnClickListener(this);
        music_next.setOnClickListener(this);
        music_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (musicService != null) {
                    // Seeks only when the finger lifts; progress and max go together so the
                    // service can scale them, e.g. 50000 of a max of 200000 is a quarter of the
                    // song.
                    musicService.seekMusic(seekBar.getProgress(), seekBar.getMax());
                }
            }
        });
    }

    /**
     * Plays the song at this position of the list, binding the service the first time.
     */
    private void play(int position) {
        if (musicService != null) {
            // Resets the progress first so the new song starts at its beginning rather than at the
            // previous song's offset.
            musicService.setCurrentProgress(0);
            musicService.setPosition(position);
            musicService.startPlay();
        } else if (!isBound) {
            Intent intent = new Intent(getContext(), MusicService.class);
            intent.putExtra("position", position);
            // If bindService returns false, isBound stays false and the next pick tries to bind
            // again.
            isBound = getContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.music_play:
                if (musicService == null) {
                    // With no service, play starts the first song, and only when the list has any.
                    if (adapter.getItemCount() > 0) play(0);
                } else if (musicService.isPlaying()) {
                    musicService.pause();
                } else {
                    // Resumes from the position the service last saw.
                    musicService.startPlay();
                }
                break;
            case R.id.music_next:
                if (musicService != null) musicService.next();
                break;
            case R.id.music_mode:
                // Cycles LOOPER, then RANDOM, then AGAIN, back to LOOPER; any other value restarts
                // at LOOPER.
                mode = mode == LOOPER ? RANDOM : mode == RANDOM ? AGAIN : LOOPER;
                if (musicService != null) {
                    // With a service present the label is not set here; it follows the service's
                    // onModeChange callback.
                    musicService.setMode(mode);
                } else {
                    onModeChange(mode);
                }
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventMessage eventMessage) {
        // Pauses only when a service is connected; otherwise the event is ignored.
        if ("LIGHT_PAUSE_MUSIC".equals(eventMessage.getAction()) && musicService != null) {
            musicService.pause();
        }
    }

    @Override
    public void onMusicChange(Mp3Info mp3Info) {
        // Shown as "title - artist".
        music_title.setText(mp3Info.getTitle() + " - " + mp3Info.getArtist());
    }

    @Override
    public void onModeChange(int mode) {
        // RANDOM and AGAIN have their own labels; any other mode shows the loop label.
        music_mode.setText(mode == RANDOM ? R.string.music_mode_random
                : mode == AGAIN ? R.string.music_mode_single : R.string.music_mode_loop);
    }

    @Override
    public void onPlayingChange(int isPlaying) {
        // The button shows the action it would perform: pause while PLAY, play in any other state.
        music_play.setText(isPlaying == PLAY ? R.string.music_pause : R.string.music_play);
    }

    @Override
    public void onProgressChange(MediaPlayer mp) {
        // Max is reset to the song's duration on each call, so progress and the later seek share
        // the player's units.
        music_progress.setMax(mp.getDuration());
        music_progress.setProgress(mp.getCurrentPosition());
    }

    @Override
    public void onDestroy() {
        if (isBound) {
            // Unbinds with the same Context that bound the service in play.
            getContext().unbindService(connection);
            isBound = false;
        }
        super.onDestroy();
    }
}
