/*
 * Plays alarm sounds from one shared SoundPool filled by init, and pairs most of them with a
 * vibration from VibrateManager. playAlert and the typed alert methods share a playing flag that a
 * Timer clears after two seconds, so an alarm that overlaps the previous one stays quiet. The
 * open-door prompts skip that flag and always play. Glass-break alerts play no sound here and post
 * a CHAT event instead. init must run before any play method, because soundPool is null until
 * then.
 */
package com.dd.ddsmart.biz.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.dd.ddsmart.R;
import com.dd.ddsmart.model.EventMessage;

import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;

/**
 * Function:声音处理管理类
 */
public class SoundManager {
    private static final int PLAY_ALERT_TIME = 2000;    //播放报警声音的间隔时间
    private static SoundPool soundPool;                 //声音播放器
    private static boolean playing = false;             //是否正在播放接收到报警信息的提示音

    /**
     * 初始化声音播放器
     */
    public static void init(Context context) {
        // Allows at most 10 streams at once on the system stream; the last argument is the
        // sample-rate quality.
        soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
        // The numbers passed to play elsewhere follow this load order: 1 is alert, 5 is alert_door
        // and 10 is alert_wind_rain.
        soundPool.load(context, R.raw.alert, 1);
        soundPool.load(context, R.raw.alert_open_door, 1);
        soundPool.load(context, R.raw.alert_open_door_jp, 1);
        soundPool.load(context, R.raw.alert_gas, 1);
        soundPool.load(context, R.raw.alert_door, 1);
        soundPool.load(context, R.raw.alert_pir, 1);
        soundPool.load(context, R.raw.alert_smoke, 1);
        soundPool.load(context, R.raw.alert_water, 1);
        soundPool.load(context, R.raw.alert_sos, 1);
        soundPool.load(context, R.raw.alert_wind_rain, 1);
    }

    /**
     * 报警时播放声音
     */
    public static void playAlert() {
        // Alerts that arrive within PLAY_ALERT_TIME of the last one are dropped, not queued. Each
        // accepted alert starts a new Timer thread that resets the flag and then ends.
        if (playing) return;
        // The arguments are sound id 1, left and right volume 1.0, priority 1, loop 1 (so the clip
        // plays twice) and rate 1.0.
        soundPool.play(1, 1, 1, 1, 1, 1);
        playing = true;
        VibrateManager.vibrateRepeat();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                playing = false;
                timer.cancel();
            }
        }, PLAY_ALERT_TIME);
    }

    /**
     * Uses the same two-second gate as playAlert(), but plays a caller-chosen sound id.
     */
    public static void playAlert(int id) {
        if (playing) return;
        soundPool.play(id, 1, 1, 1, 1, 1);
        playing = true;
        VibrateManager.vibrateRepeat();
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                playing = false;
                timer.cancel();
            }
        }, PLAY_ALERT_TIME);
    }

    public static void playDoorAlert() {
        playAlert(5);
    }

    public static void playGasAlert() {
        playAlert(4);
    }

    public static void playPirAlert() {
        playAlert(6);
    }

    public static void playSmokeAlert() {
        playAlert(7);
    }

    public static void playWaterAlert() {
        playAlert(8);
    }

    public static void playSosAlert() {
        playAlert(9);
    }

    public static void playWindRainAlert() {
        playAlert(10);
    }

    /**
     * 玻璃破碎提示
     */
    public static void playBrokenAlert() {
        // Posts an event instead of playing a sound, and the subscribers to CHAT decide what
        // happens.
        EventMessage eventMessage = new EventMessage("CHAT");
        EventBus.getDefault().post(eventMessage);
    }

    /**开到家提示*/
    public static void playOpenDoorAlert() {
        // Not gated by playing, so repeated calls can overlap each other.
        soundPool.play(2, 1, 1, 1, 1, 1);
        VibrateManager.vibrateRepeat();
    }

    /**开到家日本提示*/
    public static void playOpenDoorAlertJP() {
        soundPool.play(3, 1, 1, 1, 1, 1);
        VibrateManager.vibrateRepeat();
    }
}
