// Replacement for Android-PickerView 4.x (not served under this name): the settings a builder gathers for its picker.
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;
import android.view.ViewGroup;

import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class PickerOptions {
    public Context context;
    public OnTimeSelectListener timeSelectListener;
    public OnOptionsSelectListener optionsSelectListener;
    public int layoutRes;
    public CustomListener customListener;
    /** Year, month, day, hour, minute, second: which wheels a time picker shows. */
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels = {"", "", "", "", "", ""};
    public Calendar date, startDate, endDate;
    public ViewGroup decorView;
    public int dividerColor = 0xFFD5D5D5;
    public int outSideColor = 0x60000000;
    public boolean outSideCancelable = true;
    public int contentTextSize = 18;
    public float lineSpacingMultiplier = 1.6f;
    public int textColor = Color.parseColor("#333333");
}
