/*
 * Builds a date-only wheel picker with the pickerview library, styled white with blue accents and
 * with localized cancel and confirm labels. Callers get a new helper from getSelectPickerHelper
 * and call showData, which returns the built view; the chosen date goes to the given listener.
 */
package com.calrato.wps.application.view.timeview;

import android.content.Context;
import android.graphics.Color;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.contrarywind.view.WheelView;
import com.garmedor.LangApp;

import java.util.Calendar;

public class TimePickerHelper {

    public static TimePickerHelper getSelectPickerHelper() {
        return new TimePickerHelper();
    }

    public TimePickerView showData(Context context, Calendar selectedDate, OnTimeSelectListener timeSelectListener) {
        /*可选范围的起始日期*/
        Calendar startDate = Calendar.getInstance();
        // Calendar months start at zero, so set(2000, 1, 1) means 1 February 2000. The hour,
        // minute and second keep the current time of day.
        startDate.set(2000, 1, 1);
        /*可选范围的结束日期：当前时间*/
        Calendar endDate = Calendar.getInstance();
        // The flags select year, month and day columns only, so the hour, minute and second labels
        // set below belong to hidden columns.
        TimePickerView pvTime = new TimePickerBuilder(context, timeSelectListener)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setTitleText("")
                .setTitleBgColor(Color.WHITE)
                .setTextColorCenter(Color.parseColor("#1837B0"))
                .setCancelText(LangApp.instance.getLanguageChange().getStr("Xhr_cancel","取消"))
                .setSubmitText(LangApp.instance.getLanguageChange().getStr("Xhr_confirm","确认"))
                .setTitleSize(20)//标题文字大小
                .setContentTextSize(18)
                .setSubCalSize(16)
                .setTitleSize(16)
                .setCancelColor(Color.GRAY)
                .setSubmitColor(Color.parseColor("#1837B0"))
                .setLineSpacingMultiplier(2.0f)
                .setDividerColor(Color.WHITE)//设置分割线的颜色
                .setContentTextSize(16)
                .setDividerType(WheelView.DividerType.WRAP)
                .setOutSideCancelable(true)
                .isCyclic(false)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("", "", "", "时", "分", "秒")
                .isCenterLabel(true)
                .isDialog(false)
                .build();
        return pvTime;
    }
}
