/*
 * Turns microphone loudness into light colors. While the switch is on, a worker thread reads 8 kHz
 * 16-bit PCM from an AudioRecord, converts each read into a decibel-style level, and sends
 * MyHandler message 1 for sound that is loud enough or 2 for quiet sound. The handler sets
 * LightManager's light to a random palette color or to black. The seek bar sets currentLevel, the
 * margin above 42 that a reading must reach to change the color, and the volatile isRun flag,
 * shared with the worker loop, stops it so it can release the recorder.
 */
package com.dd.ddsmart.fragment;

import android.graphics.Color;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Switch;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.manager.LightManager;
import com.dd.ddsmart.model.EventMessage;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;

public class MicFragment extends BaseFragment {
    private MyHandler mHandler;
    private int bufferSize;
    private static int SAMPLE_RATE_IN_HZ = 8000;
    private AudioRecord audioRecord;
    private Thread micThread;
    /**
     * Volatile because the UI thread writes it and the worker loop reads it on every pass.
     */
    private volatile boolean isRun;
    /**
     * The default 8 equals what the seek bar's initial progress of 45 maps to.
     */
    private int currentLevel = 8;
    private int oneLevel = 2;
    /**
     * Indexed by progress divided by 10; larger progress picks a smaller step and so a lower
     * loudness threshold.
     */
    private int[] level = new int[]{8, 7, 6, 5, 4, 3, 2, 1};
    private Switch mic_switch;
    private SeekBar mic_seek;
    /**
     * Guards the one-time setup in setUserVisibleHint.
     */
    private boolean isfirst = true;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mic, container, false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Setup waits until the page is first shown and needs getView to be non-null by then;
        // setting isRun here starts no recording, since only checking the switch does.
        if (isVisibleToUser) {
            if (isfirst) {
                setIsRun(true);
                initView();
                initData();
                initListener();
                isfirst = false;
            }
        }
    }

    public void initView() {
        mic_switch = getView().findViewById(R.id.mic_switch);
        mic_seek = getView().findViewById(R.id.mic_seek);
        mic_seek.setMax(90);
        mic_seek.setProgress(45);
    }


    public void initData() {
        mHandler = new MyHandler(this);
    }

    public void initListener() {
        mic_switch.setOnCheckedChangeListener((compoundButton, isCheck) -> {
            if (isCheck) {
                // Wait for the previous loop to finish its last read and release its recorder.
                if (micThread != null) {
                    try {
                        // This join blocks the UI thread until the old loop's current read
                        // returns; without it the old thread could set audioRecord to null after
                        // initAudio has stored the new recorder.
                        micThread.join();
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                    }
                }
                setIsRun(true);
                //功能运行后，暂停音乐
                initAudio();
                startGetAudio();

                // Posted only after the recording thread has started.
                EventBus.getDefault().post(new EventMessage("LIGHT_PAUSE_MUSIC"));
            } else {
                setIsRun(false);
            }
        });

        mic_seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Mapping examples: progress 5 gives 8*2=16, progress 25 gives 6*2=12, progress 45
                // gives level[4]*2=8, and progress 80 to 90 gives level[7]*2=2; the last branch
                // keeps indexes 8 and 9 from running past the eight-entry array.
                if (seekBar.getProgress() <= 10) {
                    currentLevel = level[0] * oneLevel;
                } else if (seekBar.getProgress() / 10 != 9 && seekBar.getProgress() / 10 != 8) {
                    currentLevel = level[seekBar.getProgress() / 10] * oneLevel;
                } else {
                    currentLevel = level[7] * oneLevel;
                }
                setCurrentLevel(currentLevel);
            }
        });
    }

    public void initAudio() {
        // Uses the smallest buffer the device allows for this format; the worker allocates and
        // reads up to bufferSize samples per pass.
        bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE_IN_HZ,
                AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
                SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_IN_DEFAULT,
                AudioFormat.ENCODING_PCM_16BIT, bufferSize);
    }

    public void setIsRun(boolean isRun) {
        this.isRun = isRun;
    }

    public void setCurrentLevel(int level) {
        currentLevel = level;
    }

    /**
     * Unchecking the switch also fires its listener, which sets isRun to false again; the null
     * check covers calls made before the first visible setup.
     */
    public void pauseMic() {
        setIsRun(false);
        if (mic_switch != null) {
            mic_switch.setChecked(false);
        }
    }

    /**
     * Static and holding only a weak reference, so queued messages do not keep the fragment alive.
     */
    static class MyHandler extends Handler {
        private WeakReference<MicFragment> weakReference;

        public MyHandler(MicFragment micFragment) {
            weakReference = new WeakReference<MicFragment>(micFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            MicFragment micFragment = weakReference.get();
            switch (msg.what) {
                case 1:
                    // A new random color is picked on each loud reading, so sustained sound keeps
                    // the light changing.
                    LightManager.getLightManager().setLightColor(micFragment.randomColor());
                    break;
                case 2:
                    LightManager.getLightManager().setLightColor(Color.BLACK);
                    break;
            }
        }

    }

    private int[] color = {Color.parseColor("#f9092b"), Color.parseColor("#87226c"),
            Color.parseColor("#710cee"), Color.parseColor("#170cee"),
            Color.parseColor("#06c136"), Color.parseColor("#fae009"),
            Color.parseColor("#fa8009"), Color.parseColor("#fa5309"),
            Color.parseColor("#f25952"), Color.parseColor("#0a810d"),
            Color.parseColor("#ee0e06"), Color.parseColor("#f79705"),
            Color.parseColor("#f3f50e"), Color.parseColor("#234af2"),
            Color.parseColor("#650fee"), Color.parseColor("#e108f3"),
            Color.parseColor("#fa5309")};

    public int randomColor() {
        // Math.random is in [0,1), so with 17 colors the index runs from 0 to 16.
        return color[(int) (Math.random() * color.length)];
    }

    //开启麦克风，获取音量
    public Runnable runnable = new Runnable() {
        @Override
        public void run() {
            //得到分贝值
            audioRecord.startRecording();
            //用于读取的 buffer
            short[] buffer = new short[bufferSize];
            // isRun is checked before each read, so a stop takes effect once the current read
            // returns.
            while (isRun && audioRecord != null) {
                //r是实际读取的数据长度，一般而言r会小于等于buffer的长度
                int r = audioRecord.read(buffer, 0, bufferSize);
                long v = 0;
                // 将 buffer 内容取出，进行平方和运算
                for (int i = 0; i < buffer.length; i++) {
                    v += buffer[i] * buffer[i];
                }
                // Sum of squared samples over the count read, on a 10*log10 scale; if the squares
                // average 100000 the result is 50, which is 8 above 42 and so changes the color at
                // the default level 8.
                double volume = 10 * Math.log10(v / (double) r);

                Message ms = new Message();
                // Readings from 42 up to just below 42 plus currentLevel send nothing and leave
                // the light unchanged; only readings under 42 turn it black.
                if (volume >= 42) {
                    if (volume - 42 >= currentLevel) {
                        ms.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("volume", (int) volume);
                        ms.setData(bundle);
                        mHandler.sendMessage(ms);
                    }
                } else {
                    ms.what = 2;
                    mHandler.sendMessage(ms);
                }
            }
            // 麦克风使用结束，进行释放
            if (audioRecord != null) {
                // The recorder is released on the worker thread after the loop ends, which is what
                // the switch listener waits for with join.
                audioRecord.stop();
                audioRecord.release();
                audioRecord = null;
            }
        }
    };

    public void startGetAudio() {
        // Each switch-on starts a new thread; the listener joins the previous one first.
        micThread = new Thread(runnable);
        micThread.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the loop and sets the light to a fixed opaque color.
        setIsRun(false);
        LightManager.getLightManager().setLightColor(0xFFCCE7E0);
    }


}
