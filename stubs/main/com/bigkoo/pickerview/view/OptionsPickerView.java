// Replacement for Android-PickerView 4.x (not served under this name): up to three independent wheels of options.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] pickers = new NumberPicker[3];

    public OptionsPickerView(PickerOptions options) {
        super(options);
    }

    /** Three wheels that do not depend on each other (a null list: no wheel). */
    public void setNPicker(List<T> options1, List<T> options2, List<T> options3) {
        wheels.removeAllViews();
        List<?>[] lists = {options1, options2, options3};
        for (int i = 0; i < 3; i++) {
            pickers[i] = null;
            if (lists[i] == null || lists[i].isEmpty()) continue;
            String[] shown = new String[lists[i].size()];
            for (int k = 0; k < shown.length; k++) {
                shown[k] = String.valueOf(lists[i].get(k));
            }
            NumberPicker p = addWheel(null);
            p.setMinValue(0);
            p.setMaxValue(shown.length - 1);
            p.setDisplayedValues(shown);
            pickers[i] = p;
        }
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        int[] values = {option1, option2, option3};
        for (int i = 0; i < 3; i++) {
            NumberPicker p = pickers[i];
            if (p != null) p.setValue(Math.max(0, Math.min(p.getMaxValue(), values[i])));
        }
    }

    @Override
    public void returnData() {
        if (options.optionsSelectListener != null) {
            // The view handed to the listener is the row of wheels, while the library passes the
            // view that was clicked to confirm.
            options.optionsSelectListener.onOptionsSelect(value(0), value(1), value(2), wheels);
        }
    }

    private int value(int i) {
        return pickers[i] != null ? pickers[i].getValue() : 0;
    }
}
