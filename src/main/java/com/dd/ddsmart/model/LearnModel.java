/*
 * Holder linking a learn type code, an Android TextView and a key code string; the stored view
 * keeps that view and its Context referenced for as long as this object lives.
 */
package com.dd.ddsmart.model;

import android.widget.TextView;

public class LearnModel {
    private int learnType;
    private TextView textView;
    private String KeyCode;

    public String getKeyCode() {
        return KeyCode;
    }

    public void setKeyCode(String keyCode) {
        KeyCode = keyCode;
    }

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }

    public int getLearnType() {
        return learnType;
    }

    public void setLearnType(int learnType) {
        this.learnType = learnType;
    }
}
