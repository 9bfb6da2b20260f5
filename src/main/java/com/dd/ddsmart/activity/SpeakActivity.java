/*
 * Voice-chat screen on top of BaseSpeakActivity: a RecyclerView shows the message list from
 * getListContent, and the speak button drives speaking. A long press starts a hold-to-talk
 * session: releasing over the cancel zone cancels it, and releasing elsewhere stops it. A short
 * tap instead enters a mode with a sine-wave animation, which the back key or the title back
 * button leaves. The base class calls back into notifyDataSetChanged, setSpeakHint,
 * OnTouchLongListener and the cancel-zone methods, and the isSpeaking, isCancelSpeaking and
 * isCanExit flags are shared between the touch handling and those callbacks.
 */
package com.dd.ddsmart.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dd.ddsmart.R;
import com.dd.ddsmart.adapter.ChatAdapter;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.widget.HorizontalTitleLayout;
import com.dd.ddsmart.widget.SineWave;

public class SpeakActivity extends BaseSpeakActivity {
    private ChatAdapter adapter;
    private RecyclerView chat_list;
    private ImageButton speak;
    private TextView speak_hint;
    private LinearLayoutManager manager;
    private ConstraintLayout speak_cl;
    private HorizontalTitleLayout title_layout;
    private LinearLayout cancelZoneIn, cancelZoneOut;
    private TextView cancelZoneInT, cancelZoneOutT;
    private SineWave sine_wave;
    /**
     * True while the idle layout is shown. It is false in tap mode, where back stops speaking
     * instead of closing.
     */
    private boolean isCanExit = true;
    /**
     * isSpeaking marks an active long-press session; isCancelSpeaking decides on release whether
     * that session is cancelled or stopped.
     */
    private boolean isSpeaking, isCancelSpeaking;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_speak);
        initView();
        initData();
        initListener();
        initWelcome();
    }

    public void initView() {
        cancelZoneIn = (LinearLayout) findViewById(R.id.cancelZoneIn);
        cancelZoneOut = (LinearLayout) findViewById(R.id.cancelZoneOut);
        cancelZoneInT = (TextView) findViewById(R.id.cancelZoneInT);
        cancelZoneOutT = (TextView) findViewById(R.id.cancelZoneOutT);
        
        chat_list = (RecyclerView) findViewById(R.id.chat_list);
        speak = (ImageButton) findViewById(R.id.speak);
        speak_hint = (TextView) findViewById(R.id.speak_hint);
        speak_cl = (ConstraintLayout) findViewById(R.id.speak_cl);
        sine_wave = (SineWave) findViewById(R.id.sine_wave);
        title_layout = (HorizontalTitleLayout) findViewById(R.id.title_layout);
        // When Utils.isLanguageJA() is true, the hint, both cancel-zone texts and the title are
        // reset through Utils.getStringToEnglish.
        if (Utils.isLanguageJA()) {
            speak_hint.setText(Utils.getStringToEnglish(this, R.string.btn_speak_ready));
            cancelZoneInT.setText(Utils.getStringToEnglish(this, R.string.mic_speak_release));
            cancelZoneOutT.setText(Utils.getStringToEnglish(this, R.string.mic_speak_cancel));

            title_layout.setTitleContent(Utils.getStringToEnglish(this, R.string.speak_title));
        }
    }

    public void initData() {
        // The adapter holds the list returned by getListContent, so notifyDataSetChanged can
        // refresh it in place.
        adapter = new ChatAdapter(this, getListContent());
        manager = new LinearLayoutManager(this);
        chat_list.setLayoutManager(manager);
        chat_list.setAdapter(adapter);
    }

    @Override
    public void notifyDataSetChanged() {
        // Guarded because a call can arrive before initData has created the adapter; after
        // refreshing, it scrolls to the last message.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            manager.scrollToPositionWithOffset(getListContent().size() - 1, 0);
        }
    }

    /**
     * Asks only when RECORD_AUDIO is not granted. Callers start speaking right after this without
     * waiting for the answer.
     */
    public void checkedPermission() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.RECORD_AUDIO}, 273);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public void initListener() {
        // Returns false, so the long click is not reported as consumed.
        speak.setOnLongClickListener(view -> {
            checkedPermission();
            isSpeaking = true;
            isCancelSpeaking = false;
            startSpeaking();
            return false;
        });
        
        // Always returns false, so the button's own handling still sees every event; that is what
        // lets the long press fire.
        speak.setOnTouchListener((view, motionEvent) -> {
            if (isSpeaking) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // The touch point is mapped through getCorrectLocation and tested against
                        // cancelZoneIn. Entering the zone while it is hidden shows it and arms
                        // cancelling. Leaving it while it is visible calls cancelZoneOn, which
                        // disarms cancelling, but only while isCanExit.
                        int[] objectLocation = getCorrectLocation(speak, (int) motionEvent.getX(), (int) motionEvent.getY());
                        if (isInImageZone(cancelZoneIn, objectLocation[0], objectLocation[1])&&cancelZoneIn.getVisibility()==View.INVISIBLE) {
                            removeCancelZone();
                        }
                        if (!isInImageZone(cancelZoneIn, objectLocation[0], objectLocation[1])&&cancelZoneIn.getVisibility()==View.VISIBLE) {
                            cancelZoneOn();
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // On release, the armed flag picks cancelSpeaking or stopSpeaking. Either
                        // way the hint goes back to ready and cancelZoneOff hides both zones.
                        if (isCancelSpeaking) {
                            cancelSpeaking();
                            speak_hint.setText(Utils.getStringToEnglish(this, R.string.btn_speak_ready));
                        } else {
                            stopSpeaking();
                            speak_hint.setText(Utils.getStringToEnglish(this, R.string.btn_speak_ready));
                        }
                        cancelZoneOff();
                        isSpeaking = false;

                        break;
                }

            } else {
                // A tap with no long press: only its ACTION_UP acts, switching to the sine-wave
                // view and then starting to speak.
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    checkedPermission();
                    isSpeaking = false;
                    OnTouchLongListener(false);
                    startSpeaking();
                }
            }
            return false;
        });

        // Does the same as the back key: finish when idle, otherwise end speaking and restore the
        // idle layout.
        title_layout.setLeftOnclick(view -> {
            if (isCanExit) {
                finish();
            } else {
                cancelSpeaking();
                stopSpeaking();
                OnTouchLongListener(true);
            }
        });
    }

    @Override
    public void OnTouchLongListener(boolean isLongTouch) {
        if (!isLongTouch) {
            isCanExit = false;
            speak_cl.setVisibility(View.INVISIBLE);
            sine_wave.setVisibility(View.VISIBLE);
            sine_wave.startAni();
        } else {
            isCanExit = true;
            speak_cl.setVisibility(View.VISIBLE);
            sine_wave.setVisibility(View.GONE);
            sine_wave.stopAni();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back returns false without calling super, so the default back handling never runs for
        // it. The screen finishes only when idle; otherwise it cancels, stops and restores the
        // idle layout.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                if (isCanExit) {
                    finish();
                } else {
                    cancelSpeaking();
                    stopSpeaking();
                    OnTouchLongListener(true);
                }
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setSpeakHint(String hint) {
        speak_hint.setText(hint);
    }

    @Override
    public void cancelZoneOn() {
        // Does nothing in tap mode, where isCanExit is false, so the zones never appear there.
        if (isCanExit) {
            cancelZoneOut.setVisibility(View.VISIBLE);
            cancelZoneIn.setVisibility(View.INVISIBLE);
            isCancelSpeaking = false;
        }
    }

    @Override
    public void cancelZoneOff() {
        cancelZoneOut.setVisibility(View.INVISIBLE);
        cancelZoneIn.setVisibility(View.INVISIBLE);
        // Leaves isCancelSpeaking true after release; the next long press resets it to false.
        isCancelSpeaking = true;
    }

    @Override
    public void removeCancelZone() {
        cancelZoneOut.setVisibility(View.INVISIBLE);
        cancelZoneIn.setVisibility(View.VISIBLE);
        isCancelSpeaking = true;
    }
}
