/*
 * Gives its subclasses speech synthesis and speech recognition, and answers the Chatter callbacks
 * that drive a voice chat. onCreate creates the synthesizer and the recognizer once each,
 * configured from the device locale. startSpeaking, stopSpeaking and cancelSpeaking control the
 * recognizer through one MyRecognizerListener that is reused. chat() either records messages in
 * listContent and speaks some of them, or only speaks them, depending on whether the instance is a
 * SpeakActivity. Subclasses fill in the empty hooks (OnTouchLongListener, notifyDataSetChanged,
 * setSpeakHint) and the three cancel-zone methods, which toggleChatIndicator dispatches to.
 */
package com.dd.ddsmart.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;

import com.dd.ddsmart.R;
import com.dd.ddsmart.biz.Chatter;
import com.dd.ddsmart.biz.MyRecognizerListener;
import com.dd.ddsmart.biz.MySynthesizerListener;
import com.dd.ddsmart.biz.Utils;
import com.dd.ddsmart.biz.manager.ActivityManager;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseSpeakActivity extends BaseActivity implements Chatter {
    private final static String TAG = "BaseSpeakActivity";

    /**
     * Created lazily by initTTS and left null until then; the speak-only branch of chat rebuilds
     * it if it is still null.
     */
    private SpeechSynthesizer speechSynthesizer;
    private SpeechRecognizer speechRecognizer;

    private MySynthesizerListener mySynthesizerListener;
    private MyRecognizerListener myRecognizerListener;

    /**
     * Chat history, one map per message with "sender" (the type given to chat) and "content". It
     * is only filled when the instance is a SpeakActivity, and getListContent hands out this same
     * list, so a caller's adapter sees later additions.
     */
    private List<HashMap<String, Object>> listContent = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both engines must exist before any start, stop or cancel call, because those methods use
        // speechRecognizer without a null check.
        initSpeech();

    }

    @Override
    protected void onDestroy() {
        // The SDK hands every screen the same engines, so they are only destroyed when no other
        // speaking screen (e.g. MainActivity under SpeakActivity) still uses them.
        boolean shared = false;
        for (BaseActivity activity : ActivityManager.getActivities()) {
            if (activity != this && activity instanceof BaseSpeakActivity) shared = true;
        }
        if (speechSynthesizer != null) {
            speechSynthesizer.stopSpeaking();
            if (!shared) speechSynthesizer.destroy();
        }
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            if (!shared) speechRecognizer.destroy();
        }
        super.onDestroy();
    }

    /**
     * 初始化语音
     */
    public void initSpeech() {
        // Safe to call again, since the null guards in both init methods make a second call do
        // nothing.
        initTTS();
        initRecognizer();
    }

    /**
     * 初始化TTS
     */
    private void initTTS() {
        // Only the first call configures the synthesizer; a locale change after that is not
        // applied.
        if (speechSynthesizer == null) {
            //合成对象
            speechSynthesizer = SpeechSynthesizer.createSynthesizer(this, null);
            //合成语言
            String language = getResources().getConfiguration().locale.getLanguage();
            // The locale language code, for example "zh", is mapped by Utils to a synthesizer
            // voice name.
            String localName = Utils.getXunfeiVoiceName(language);
            speechSynthesizer.setParameter("voice_name", localName);
            //合成语速
            speechSynthesizer.setParameter("speed", "65");
            //合成音量
            speechSynthesizer.setParameter("volume", "80");
            speechSynthesizer.setParameter("engine_type", "cloud");
        }
    }

    /**
     * 初始化语音识别
     */
    private void initRecognizer() {
        // Same create-once guard as initTTS, so the recognizer keeps the language it was built
        // with.
        if (speechRecognizer == null) {
            //识别对象
            speechRecognizer = SpeechRecognizer.createRecognizer(this, null);
            speechRecognizer.setParameter("domain", "iat");
            //识别语言
            String language = getResources().getConfiguration().locale.getLanguage();
            // The language code is mapped by Utils to the recognizer's language setting.
            String speakLanguage = Utils.getXunfeiLanguage(language);
            speechRecognizer.setParameter("language", speakLanguage);
            //口音
            speechRecognizer.setParameter("accent", "mandarin");
            //返回类型
            speechRecognizer.setParameter("result_type", "plain");
            //前端点超时
            speechRecognizer.setParameter("vad_bos", "4000");
            //后端点超时
            speechRecognizer.setParameter("vad_eos", "1000");
        }
    }

    //取消语音识别
    public void cancelSpeaking() {
        // Requires initRecognizer to have run, which onCreate ensures.
        speechRecognizer.cancel();
    }

    //停止语音识别
    public void stopSpeaking() {
        Log.i(TAG, "stopSpeaking: ");
        speechRecognizer.stopListening();
    }

    //开始语音识别
    public void startSpeaking() {
        Log.i(TAG, "startSpeaking: ");
        // The listener is created on first use and then shared with initWelcome, so both paths
        // feed the same instance.
        if (myRecognizerListener == null) {
            myRecognizerListener = new MyRecognizerListener(this);
        }
        speechRecognizer.startListening(myRecognizerListener);
    }

    /***********************************************语音逻辑*****************************************************/

    abstract void cancelZoneOn();

    abstract void cancelZoneOff();


    abstract void removeCancelZone();

    //获取矫正后的位置
    public int[] getCorrectLocation(View view, int x, int y) {

        // location receives the view's top-left corner in screen coordinates.
        int[] location = new int[2];
        view.getLocationOnScreen(location);

        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);

        // The top of the visible display frame is treated as the status bar height.
        int statusBarHeight = rect.top;

        int[] corrected = new int[2];
        corrected[0] = location[0] + x;
        // Example: a view at screen (100, 300), with x=10, y=20 and rect.top=60, gives (110, 260).
        corrected[1] = location[1] + y - statusBarHeight;
        return corrected;
    }

    //判断点击的位置是否在view上
    public boolean isInImageZone(View view, int x, int y) {
        Rect rect = new Rect();
        // getHitRect gives the bounds in the parent's coordinates, so x and y must use that same
        // frame.
        view.getHitRect(rect);

        return rect.contains(x, y);
    }

    /**
     * @param isTouching 是否离麦
     */
    @Override
    public void toggleChatLong(boolean isTouching) {
        //代替onTouch
        OnTouchLongListener(isTouching);
    }

    /**
     * 长按说话指令过程中
     *
     * @param content 文字提示
     */
    @Override
    public void instruct(String content) {
        //代替聊天友提示
        setSpeakHint(content);
    }

    /**
     * 聊天内容的三种类型
     * 0：用户语音
     * 1：ai文字，ai语音
     * 2：ai显示文字，不播报
     */
    @Override
    public void chat(String strings[], int type) {
        // A SpeakActivity records and displays the chat; any other subclass only hears it.
        if (this instanceof SpeakActivity) {//显示
            for (String content : strings) {
                // One history entry is made for each string, so an array of three strings adds
                // three rows.
                HashMap<String, Object> map = new HashMap<>();
                map.put("sender", type);
                map.put("content", content);

                listContent.add(map);
                // Only type 1 is spoken here; types 0 and 2 are only shown.
                if (type == 1) {
                    if (mySynthesizerListener == null) {
                        mySynthesizerListener = new MySynthesizerListener(this);
                    }
                    speechSynthesizer.startSpeaking(content, mySynthesizerListener);//有回调
                }
                // Runs after every single entry, not once per call.
                notifyDataSetChanged();
            }

        } else {//不显示
            // User speech (type 0) is dropped when nothing is displayed.
            if (type == 0) {
                return;
            }
            //语音合成对象不存在时需要重新创建才可使用语音合成
            if (speechSynthesizer == null) {
                initTTS();
            }
            // In this branch both type 1 and type 2 are spoken.
            for (String content : strings) {
                if (mySynthesizerListener == null) {
                    mySynthesizerListener = new MySynthesizerListener(this);
                }
                speechSynthesizer.startSpeaking(content, mySynthesizerListener);//有回调
            }
        }


    }

    /**
     * 顶部提示
     *
     * @param state 0：显示取消区域，1：移除取消区域，2：关闭取消区域
     */
    @Override
    public void toggleChatIndicator(int state) {
        // State values other than 0, 1 and 2 are ignored.
        switch (state) {
            case 0:
                cancelZoneOn();
                break;
            case 1:
                removeCancelZone();
                break;
            case 2:
                cancelZoneOff();
                break;
        }
    }

    /**
     * 初次唤醒打招呼
     */
    public void initWelcome() {
        // With type 2, a SpeakActivity shows the welcome text without speaking it, while other
        // subclasses speak it, because their branch only skips type 0.
        chat(new String[]{Utils.getStringToEnglish(this, R.string.tv_speak_welcome)}, 2);
        if (myRecognizerListener == null) {
            myRecognizerListener = new MyRecognizerListener(this);
        }

        // hello() is invoked on the shared recognizer listener after the welcome line has been
        // queued.
        myRecognizerListener.hello();
    }


    @Override
    public Activity getActivity() {
        return this;
    }

    //==========语音识别&合成的回调方法==========

    //被子类实现
    public void OnTouchLongListener(boolean isTouching) {

    }

    /**
     * Empty default; chat calls it after each entry is added to listContent.
     */
    public void notifyDataSetChanged() {

    }

    /**
     * 设置语音识别提示
     */
    public void setSpeakHint(String hint) {

    }


    public List<HashMap<String, Object>> getListContent() {
        return listContent;
    }
}
