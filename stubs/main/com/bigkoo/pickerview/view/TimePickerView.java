// Replacement for Android-PickerView 4.x (not served under this name): wheels for year, month, day, hour, minute and second within a date range.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar start, end, initial;

    public TimePickerView(PickerOptions options) {
        super(options);
        initial = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        start = options.startDate;
        end = options.endDate;
        int minYear = start != null ? start.get(Calendar.YEAR) : 1900;
        int maxYear = end != null ? end.get(Calendar.YEAR) : 2100;
        // Only the year wheel is bounded by the start and end dates. The library also narrows the
        // month, day and time wheels in the first and last year. Here, a choice outside the range
        // is moved to the nearest end only when chosen(true) builds the returned date.
        int[][] ranges = {{minYear, maxYear}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            NumberPicker p = addWheel(options.labels[i]);
            p.setMinValue(ranges[i][0]);
            p.setMaxValue(ranges[i][1]);
            if (i > 0) p.setFormatter(v -> String.format("%02d", v));
            int value = initial.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            p.setValue(Math.max(ranges[i][0], Math.min(ranges[i][1], value)));
            pickers[i] = p;
        }
        // the day wheel follows the chosen month's length
        NumberPicker.OnValueChangeListener days = (p, o, n) -> updateDays();
        if (pickers[0] != null) pickers[0].setOnValueChangedListener(days);
        if (pickers[1] != null) pickers[1].setOnValueChangedListener(days);
        updateDays();
    }

    private void updateDays() {
        if (pickers[2] == null) return;
        Calendar c = chosen(false);
        c.set(Calendar.DAY_OF_MONTH, 1);
        pickers[2].setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
    }

    /** The shown wheels' values over the initial date (kept within the range when clamp). */
    private Calendar chosen(boolean clamp) {
        Calendar c = (Calendar) initial.clone();
        c.set(Calendar.DAY_OF_MONTH, 1);
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) {
                if (i == 2) c.set(Calendar.DAY_OF_MONTH, Math.min(initial.get(Calendar.DAY_OF_MONTH), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
                continue;
            }
            int v = pickers[i].getValue();
            if (i == 1) v -= 1;
            if (i == 2) v = Math.min(v, c.getActualMaximum(Calendar.DAY_OF_MONTH));
            c.set(FIELDS[i], v);
        }
        if (clamp && start != null && c.before(start)) c = (Calendar) start.clone();
        if (clamp && end != null && c.after(end)) c = (Calendar) end.clone();
        return c;
    }

    @Override
    public void returnData() {
        if (options.timeSelectListener != null) {
            // As in OptionsPickerView, the listener gets the row of wheels rather than the
            // library's clicked confirm view.
            options.timeSelectListener.onTimeSelect(chosen(true).getTime(), wheels);
        }
    }
}
