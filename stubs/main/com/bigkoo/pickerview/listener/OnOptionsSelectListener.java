// Replacement for Android-PickerView 4.x (not served under this name): called when an options picker delivers its choice.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
