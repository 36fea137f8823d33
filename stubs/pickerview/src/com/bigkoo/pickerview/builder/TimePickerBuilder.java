/* Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview), which no registry serves: wheel pickers shown in a dialog. */
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

public class TimePickerBuilder extends PickerBuilder<TimePickerBuilder> {
    private final OnTimeSelectListener listener;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
    }

    /** Which columns show: year, month, day, hour, minute, second. */
    public TimePickerBuilder setType(boolean[] type) {
        style.type = type;
        return this;
    }

    public TimePickerBuilder setOutSideCancelable(boolean cancelable) {
        style.outSideCancelable = cancelable;
        return this;
    }

    public TimePickerBuilder isCyclic(boolean cyclic) {
        style.cyclic = cyclic;
        return this;
    }

    public TimePickerBuilder setBgColor(int bgColor) {
        style.bgColor = bgColor;
        return this;
    }

    public TimePickerBuilder setDate(Calendar date) {
        style.date = date;
        return this;
    }

    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        style.startDate = startDate;
        style.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        style.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) {
        style.centerLabel = centerLabel;
        return this;
    }

    public TimePickerBuilder isDialog(boolean isDialog) {
        style.isDialog = isDialog;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(style, listener);
    }
}
