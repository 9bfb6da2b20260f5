// Stand-in for the iFlytek MSC speech SDK (a cloud speech service that can't be had here).
// It cannot hear: each listening session delivers the text of the utterance given on this machine
// in the setting "ddsmart.speech.utterance", the way the real recognizer delivers recognised text
// (partial results, then the last one); with no utterance set it reports that nothing was heard.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> parameters = new HashMap<>();
    private RecognizerListener listener;

    public static SpeechRecognizer createRecognizer(Context context, InitListener initListener) {
        return new SpeechRecognizer();
    }

    public boolean setParameter(String key, String value) {
        parameters.put(key, value);
        return true;
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        handler.post(() -> {
            if (listener != recognizerListener) return;
            recognizerListener.onBeginOfSpeech();
            String text = System.getProperty("ddsmart.speech.utterance", "");
            listener = null;
            recognizerListener.onEndOfSpeech();
            if (text.isEmpty()) {
                recognizerListener.onError(new SpeechError(10118, "You did not speak"));
                return;
            }
            int half = text.length() / 2;
            recognizerListener.onResult(new RecognizerResult(text.substring(0, half)), false);
            recognizerListener.onResult(new RecognizerResult(text.substring(half)), true);
        });
        return 0;
    }

    public void stopListening() {
    }

    public void cancel() {
        listener = null;
    }

    public boolean isListening() {
        return listener != null;
    }

    public boolean destroy() {
        cancel();
        return true;
    }
}
