/*
 * Click on one entry of a bottom dialog: the view clicked and its position in the dialog's list.
 */
package com.calrato.wps.application.myinterface;

import android.view.View;

public interface OnItemClickListener {
    void onItemClick(View view, int position);
}
