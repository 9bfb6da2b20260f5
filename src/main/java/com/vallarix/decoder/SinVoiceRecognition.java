/*
 * Holds the listener interface for recognition start, each recognized text, and end.
 */
package com.vallarix.decoder;

public class SinVoiceRecognition
{
    public interface Listener
    {
        void onRecognitionStart();

        void onRecognition(String text);

        void onRecognitionEnd();
    }
}
