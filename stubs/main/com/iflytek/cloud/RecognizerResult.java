// Stand-in for the iFlytek MSC speech SDK (a cloud speech service that can't be had here).
package com.iflytek.cloud;

public class RecognizerResult {
    private final String text;

    public RecognizerResult(String text) {
        this.text = text;
    }

    public String getResultString() {
        return text;
    }
}
