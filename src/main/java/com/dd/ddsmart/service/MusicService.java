/*
 * Bound service that plays a list of Mp3Info tracks with one MediaPlayer and turns the playing
 * audio into light colors. onBind loads the list from LightManager, starts the track at the
 * "position" extra and returns a MusicBinder. setListener starts a one-second timer that, while
 * playing, reports progress through MyHandler. A Visualizer on the player's audio session delivers
 * FFT data; fftUpdate maps it to an RGB color sent to LightManager. At the end of a track, the
 * mode set by setMode picks what plays next: 4 repeats it, 5 picks at random, 6 loops the list.
 */
package com.dd.ddsmart.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.media.audiofx.Visualizer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.dd.ddsmart.biz.OnMusicChangeListener;
import com.dd.ddsmart.biz.manager.LightManager;
import com.dd.ddsmart.model.Mp3Info;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MusicService extends Service implements Visualizer.OnDataCaptureListener {
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private List<Mp3Info> musicModelList = new ArrayList<>();
    /**
     * Set only by setMode; read by the completion listener in play to choose the next track.
     */
    private boolean isAgain = false;
    private boolean isRandom = false;
    private boolean isPlaying = false;
    private Timer timer = new Timer();
    /**
     * Starts as 6, list loop.
     */
    private int mode = 6;
    /**
     * Offset in milliseconds that play seeks to after starting; the timer, seekMusic and
     * setCurrentProgress update it, and a finished track resets it to 0.
     */
    private int currentProgress = 0;
    private int position;
    private String path;
    private MyHandler handler;
    private OnMusicChangeListener listener;
    private final byte[] TAGEXC = {0x45, 0x58, 0x43};
    private Visualizer mVisualizer;

    /**
     * Each call schedules another task on the same Timer, firing at once and then every 1000ms. A
     * tick sends a message only while playing and after onBind has created the handler.
     */
    public void setListener(OnMusicChangeListener listener) {
        this.listener = listener;
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (isPlaying) {
                    if (handler != null) {
                        handler.sendEmptyMessage(1);
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * A weak reference keeps queued messages from holding the service. Being created in onBind,
     * the handler runs on that thread's looper.
     */
    static class MyHandler extends Handler {
        private final WeakReference<MusicService> weakReference;

        public MyHandler(MusicService service) {
            this.weakReference = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MusicService service = weakReference.get();
            // Besides notifying the listener, it stores the current position, so a later play()
            // resumes from there.
            service.listener.onProgressChange(service.mediaPlayer);
            service.currentProgress = service.mediaPlayer.getCurrentPosition();
        }
    }

    @Override
    public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
        float average = 0;
        for (byte a : waveform) {
            average += a;
        }
        average /= waveform.length;
        average += 128;
        if (Math.abs(lastA - average) > 20) {
            lastA = average;
            int color = Color.HSVToColor(new float[]{average * 360f / 255, 1, (float) (.2 + (average / 255f) * 1.5)});
            int rgb = Color.rgb((color & 0xff0000) >> 16, (color & 0xff00) >> 8, color & 0xff);
            LightManager.getLightManager().setLightColor(rgb);
        }
    }

    float lastA = 0;

    @Override
    public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
        // FFT frames are skipped while paused or stopped, so the lights keep their last color.
        if (!isPlaying) return;
        int color = fftUpdate(fft);
        LightManager.getLightManager().setLightColor(color);
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A value other than 4, 5 or 6 changes nothing and sends no callback; listener must already be
     * set.
     */
    public void setMode(int MODE) {
        switch (MODE) {
            case 6://列表循环
                isAgain = false;
                isRandom = false;
                listener.onModeChange(6);
                mode = 6;
                break;
            case 5://随机播放
                isAgain = false;
                isRandom = true;
                listener.onModeChange(5);
                mode = 5;
                break;
            case 4: //单曲循环
                isAgain = true;
                isRandom = false;
                listener.onModeChange(4);
                mode = 4;
                break;
        }
    }

    public int getMode() {
        return mode;
    }

    public void setCurrentProgress(int currentProgress) {
        this.currentProgress = currentProgress;
    }

    public void seekMusic(int progress, int max) {
        if (mediaPlayer != null) {
            // Converts a slider fraction to milliseconds, e.g. progress 30 of max 100 on a
            // 200000ms track gives 60000. If not playing, play() reloads the track and seeks
            // there.
            currentProgress = (int) (((double) progress / (double) max) * (double) mediaPlayer.getDuration());
            mediaPlayer.seekTo(currentProgress);
            if (!mediaPlayer.isPlaying()) {
                play();
            }
        }
    }

    public void refreshData() {
        // Replaces the list but leaves position as it is, so position must still fit the new list.
        musicModelList = LightManager.getLightManager().getMp3Infos(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Attaches to the player's audio session with the largest capture size, at half the
        // maximum rate, with FFT capture only.
        mVisualizer = new Visualizer(mediaPlayer.getAudioSessionId());
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        mVisualizer.setDataCaptureListener(this, Visualizer.getMaxCaptureRate() / 2, false, true);
        mVisualizer.setEnabled(true);
    }

    public class MusicBinder extends Binder {
        public MusicService getService() {
            return MusicService.this;
        }
    }

    /**
     * Always reloads path from the start, then seeks to currentProgress if it is non-zero; that is
     * how pause followed by play resumes. Any exception, such as a bad path, is printed and
     * isPlaying is left unchanged.
     */
    private void play() {
        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            mediaPlayer.start();
            if (currentProgress != 0) mediaPlayer.seekTo(currentProgress);//继续播放
            isPlaying = true;
            if (listener != null)
                listener.onPlayingChange(1);
            //监听播放是否完成
            mediaPlayer.setOnCompletionListener(mp -> {
                // Cleared so the next track, or the repeated one, starts from the beginning.
                currentProgress = 0; //播放进度清零
                if (isAgain) {
                    //单曲循环
                    play();
                } else if (isRandom) {
                    //随机播放
                    random();
                } else {
                    //列表循环
                    next();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void startPlay() {
        // Uses the index given to setPosition; listener must be set here, unlike in next and
        // random.
        path = musicModelList.get(position).getUrl();
        listener.onMusicChange(musicModelList.get(position));
        play();
    }

    /**
     * 暂停
     */
    public void pause() {
        // Does nothing unless the player is actually playing; code 2 tells the listener playback
        // is paused.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPlaying = false;
            if (listener != null)
                listener.onPlayingChange(2);
        }
    }

    public void random() {
        // Math.random() is below 1, so the index stays in range for a non-empty list; the same
        // track may be picked again.
        position = (int) (Math.random() * musicModelList.size());
        path = musicModelList.get(position).getUrl();
        if (listener != null)
            listener.onMusicChange(musicModelList.get(position));
        play();
    }

    /**
     * 播放下一首
     */
    public void next() {
        // Wraps from the last track to the first, e.g. with 5 tracks position 4 becomes 0.
        position = position == musicModelList.size() - 1 ? 0 : position + 1;
        path = musicModelList.get(position).getUrl();
        if (listener != null)
            listener.onMusicChange(musicModelList.get(position));
        //开始播放音乐
        play();
    }

    /**
     * 停止播放
     */
    public void stop() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            isPlaying = false;
            if (listener != null)
                listener.onPlayingChange(3);
            try {
                mediaPlayer.prepare(); // 在调用stop后如果需要再次通过start进行播放,需要重新解码
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The list is loaded and the track at the "position" extra (default 0) starts on bind; the
        // handler is created only now, so timer ticks do nothing before the first bind.
        musicModelList = LightManager.getLightManager().getMp3Infos(this);
        position = intent.getIntExtra("position", 0);//设置初始播放的歌曲位置
        path = musicModelList.get(position).getUrl();
        play();
        handler = new MyHandler(this);
        return new MusicBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        // Stops playback and pauses light capture; the Visualizer and the player are released only
        // in onDestroy.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            isPlaying = false;
            if (listener != null)
                listener.onPlayingChange(3);
        }
        if (mVisualizer != null) {
            mVisualizer.setEnabled(false);
        }
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops the progress ticks before the player is released.
        timer.cancel();
        if (mVisualizer != null) {
            mVisualizer.release();
        }
        mediaPlayer.release();
    }

    /**
     * Adaptive ceiling for the color scale; it starts at 50 and carries over from one frame to the
     * next.
     */
    private double max_mag = 50;

    private int fftUpdate(byte fftData[]) {
        // The first 512 bytes are read as 256 bins. Each bin's magnitude comes from its real and
        // imaginary byte pair; bin 0 uses only fftData[0].
        double spectrum[] = new double[256];
        double maxMagnitude = 0;
        byte rfk = fftData[0], ifk = fftData[0];
        float d = (rfk * rfk);
        double magnitude = Math.sqrt(d);
        spectrum[0] = magnitude;
        for (int i = 1; i < 256; i++) {
            rfk = fftData[2 * i];
            ifk = fftData[2 * i + 1];
            d = (rfk * rfk + ifk * ifk);
            magnitude = Math.sqrt(d);
            if (magnitude > maxMagnitude) {
                maxMagnitude = magnitude;
            }
            spectrum[i] = magnitude;
        }
        int section = 3;
        // round(20.48) = 20 and 20/3 = 6, so bass is bins 0–5, middle is bins 6–12
        // (middle_end_point 12) and treble is bins 13–255: 6, 7 and 243 bins.
        int count_bass = (int) Math.round(20.48);
        int bass_end_point = (int) Math.floor((count_bass - 0) / section);
        int middle_end_point = (int) Math.floor((bass_end_point * 2));
        double count_sec[] = {0, 0, 0};
        double maxes[] = {0, 0, 0};
        double magFactor[] = {1, 1, 1};
        double avg[] = {0, 0, 0};
        double sec_display_fac[] = {1, 1, 1};
        for (int i = 0; i < spectrum.length; i++) {
            int sec_add = 0;
            if (i < bass_end_point) {
                sec_add = 0;
            } else if (i <= middle_end_point) {
                sec_add = 1;
            } else {
                sec_add = 2;
            }
            count_sec[sec_add]++;
            if (spectrum[i] > maxes[sec_add]) {
                maxes[sec_add] = spectrum[i];
            }
            avg[sec_add] += spectrum[i];
        }
        // Each band level is 20% of its mean plus 80% of its peak; magFactor and sec_display_fac
        // are all 1, so they change nothing.
        maxes[0] = (avg[0] / count_sec[0]) * 0.2 + maxes[0] * 0.8;
        maxes[1] = (avg[1] / count_sec[1]) * 0.2 + maxes[1] * 0.8;
        maxes[2] = (avg[2] / count_sec[2]) * 0.2 + maxes[2] * 0.8;
        maxes[0] *= magFactor[0];
        maxes[1] *= magFactor[1];
        maxes[2] *= magFactor[2];
        // Starting at 1 keeps the ceiling input at least 1 on a silent frame.
        double max = 1;
        for (int i = 0; i < 3; i++) {
            if (maxes[i] > max) {
                max = maxes[i];
            }
        }
        // Adaptive ceiling: it jumps up to a new peak, otherwise decays toward the current level.
        // E.g. 100 with max 50 gives 100, and later 95 + 2.5 = 97.5.
        if (max > max_mag) {
            max_mag = max;
        } else {
            max_mag = max_mag * 0.95 + max * 0.05;
        }
        // The updated ceiling is never below max, so each band scales to at most 255; only red's
        // 1.4 weight can go past it.
        double r = maxes[2] * 255 / max_mag * sec_display_fac[2];
        double g = maxes[1] * 255 / max_mag * sec_display_fac[1];
        double b = maxes[0] * 255 / max_mag * sec_display_fac[0];
        // Treble drives red, middle green, bass blue. The weighted red is capped at 255.
        return Color.rgb((int) Math.min(255, r * 1.4), (int) (g * .8), (int) (b * 0.4));
    }
}
