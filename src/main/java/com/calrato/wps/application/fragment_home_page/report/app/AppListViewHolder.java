/*
 * Holds the views of one app-list row: the constructor records the row's item type and looks up
 * the name text, root, icon and bottom-line views once, so binding code can reach them through the
 * public fields without repeated lookups.
 */
package com.calrato.wps.application.fragment_home_page.report.app;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.calrato.wps.application.R;

public class AppListViewHolder extends BaseViewHolder {
    public int contentType;

    public TextView tv_name;

    public View cl_root;
    public ImageView iv_icon;

    public View view_bottomLine;

    public AppListViewHolder(View view,int type) {
        super(view);
        contentType=type;

        tv_name = (TextView) view.findViewById(R.id.tv_name);
        cl_root = (View) view.findViewById(R.id.cl_root);
        iv_icon = (ImageView) view.findViewById(R.id.iv_icon);

        view_bottomLine = (View) view.findViewById(R.id.view_bottomLine);
    }
}
