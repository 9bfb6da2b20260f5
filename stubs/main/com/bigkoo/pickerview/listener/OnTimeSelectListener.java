// Replacement for Android-PickerView 4.x (not served under this name): called when a time picker delivers its date.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
