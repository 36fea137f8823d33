/* Stand-in for Android-PickerView 4.1.9 (com.bigkoo.pickerview), which no registry serves: wheel pickers shown in a dialog. */
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.graphics.Color;

import com.contrarywind.view.WheelView;

import java.util.Calendar;

/** The settings a builder keeps for its picker view; 0 for a colour or size means the default. */
public class PickerStyle {
    public Context context;
    public String titleText;
    public String cancelText;
    public String submitText;
    public int titleBgColor;
    public int bgColor = Color.WHITE;
    public int textColorCenter;
    public int cancelColor;
    public int submitColor;
    public int titleSize;
    public int subCalSize;
    public int contentTextSize;
    public float lineSpacingMultiplier;
    public int dividerColor;
    public WheelView.DividerType dividerType;
    public boolean outSideCancelable = true;
    public boolean cyclic;
    // time picker only: shown columns (year, month, day, hour, minute, second), their labels, the date and range
    public boolean[] type = {true, true, true, false, false, false};
    public String[] labels;
    public boolean centerLabel;
    public boolean isDialog;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
}
