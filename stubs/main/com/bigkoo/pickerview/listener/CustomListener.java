// Replacement for Android-PickerView 4.x (not served under this name): hands the caller its inflated custom picker layout.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
