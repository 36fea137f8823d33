/*
 * A tab title of the album's (and the recordings') tab bar: the report screen's tab title, under
 * the name these screens use.
 */
package com.calrato.wps.application.watermark.view;

import android.content.Context;

import com.calrato.wps.application.fragment_home_page.report.view.ReportPageTitle;

public class PageTitle extends ReportPageTitle {
    public PageTitle(Context context, boolean isshowIcon) {
        super(context, isshowIcon);
    }
}
