/* Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview), which no registry serves: wheel pickers shown in a dialog. */
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.ArrayList;
import java.util.List;

/** One wheel of items, each shown by its toString(); confirm reports the index shown as options1 (options2/3 are 0). */
public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private List<T> items = new ArrayList<>();
    private int selected;
    private NumberPicker wheel;

    public OptionsPickerView(PickerStyle style, OnOptionsSelectListener listener) {
        super(style);
        this.listener = listener;
    }

    public void setPicker(List<T> items) {
        this.items = items;
    }

    public void setSelectOptions(int option1) {
        selected = option1;
    }

    @Override
    void addWheels(LinearLayout wheels) {
        String[] names = new String[Math.max(1, items.size())];
        names[0] = "";
        for (int i = 0; i < items.size(); i++) {
            names[i] = String.valueOf(items.get(i));
        }
        wheel = wheel(wheels, 0, names.length - 1, selected, null);
        wheel.setDisplayedValues(names);
    }

    @Override
    void onSubmit(View submit) {
        selected = wheel.getValue();
        listener.onOptionsSelect(selected, 0, 0, submit);
    }
}
