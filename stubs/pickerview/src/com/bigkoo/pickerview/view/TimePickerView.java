/* Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview), which no registry serves: wheel pickers shown in a dialog. */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

/**
 * A wheel for each shown column (year, month, day, hour, minute, second), starting at the set date (or now);
 * hidden columns keep the set date's values. Confirm reports the date shown, brought within the set range.
 */
public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final OnTimeSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private Calendar initial;

    public TimePickerView(PickerStyle style, OnTimeSelectListener listener) {
        super(style);
        this.listener = listener;
    }

    @Override
    void addWheels(LinearLayout row) {
        initial = style.date != null ? (Calendar) style.date.clone() : Calendar.getInstance();
        // Only the year wheel follows startDate and endDate in this stub. The month and day wheels
        // always span the whole year and month, and a date outside the range is pulled back to the
        // nearer end only on confirm. In Android-PickerView, by contrast, the month and day wheels
        // themselves stop at the ends of the range.
        int[][] ranges = {
                {style.startDate != null ? style.startDate.get(Calendar.YEAR) : 1900,
                        style.endDate != null ? style.endDate.get(Calendar.YEAR) : 2100},
                {1, 12}, {1, initial.getActualMaximum(Calendar.DAY_OF_MONTH)}, {0, 23}, {0, 59}, {0, 59}};
        for (int i = 0; i < FIELDS.length; i++) {
            wheels[i] = null;
            if (i < style.type.length && style.type[i]) {
                int value = initial.get(FIELDS[i]) + (FIELDS[i] == Calendar.MONTH ? 1 : 0);
                String label = style.labels != null ? style.labels[i] : null;
                wheels[i] = wheel(row, ranges[i][0], ranges[i][1], value, label);
            }
        }
        NumberPicker.OnValueChangeListener fitDays = (picker, oldValue, newValue) -> {
            if (wheels[2] != null) {
                wheels[2].setMaxValue(month().getActualMaximum(Calendar.DAY_OF_MONTH));
            }
        };
        for (int i = 0; i < 2; i++) {
            if (wheels[i] != null) {
                wheels[i].setOnValueChangedListener(fitDays);
            }
        }
    }

    /** The first day of the month the wheels show. */
    private Calendar month() {
        Calendar month = (Calendar) initial.clone();
        month.set(Calendar.DAY_OF_MONTH, 1);
        if (wheels[0] != null) {
            month.set(Calendar.YEAR, wheels[0].getValue());
        }
        if (wheels[1] != null) {
            month.set(Calendar.MONTH, wheels[1].getValue() - 1);
        }
        return month;
    }

    @Override
    void onSubmit(View submit) {
        Calendar date = month();
        int day = wheels[2] != null ? wheels[2].getValue() : initial.get(Calendar.DAY_OF_MONTH);
        date.set(Calendar.DAY_OF_MONTH, Math.min(day, date.getActualMaximum(Calendar.DAY_OF_MONTH)));
        for (int i = 3; i < FIELDS.length; i++) {
            if (wheels[i] != null) {
                date.set(FIELDS[i], wheels[i].getValue());
            }
        }
        if (style.startDate != null && date.before(style.startDate)) {
            date = (Calendar) style.startDate.clone();
        }
        if (style.endDate != null && date.after(style.endDate)) {
            date = (Calendar) style.endDate.clone();
        }
        listener.onTimeSelect(date.getTime(), submit);
    }
}
