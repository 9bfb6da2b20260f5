/*
 * Text view that shows an on/off state. setSwitch updates the text, the background and the
 * selected state together, and getSwitch returns the last value set.
 */
package com.lantatro.demo.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.lantatro.demo.R;

/**
 * An on/off indicator (1 = on: green, 0 = off: grey).
 */
public class MySwitchView extends AppCompatTextView {

    private int mSwitch;

    public MySwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        // Starts off, so a view inflated from a layout shows the off look.
        setSwitch(0);
    }

    public void setSwitch(int state) {
        mSwitch = state;
        // Only 1 counts as on; any other value, e.g. 2, shows the off look, but getSwitch still
        // returns that value.
        setText(state == 1 ? R.string.switch_on : R.string.switch_off);
        setBackgroundResource(state == 1 ? R.drawable.doorbell_switch_on : R.drawable.doorbell_switch_off);
        setSelected(state == 1);
    }

    public int getSwitch() {
        return mSwitch;
    }
}
