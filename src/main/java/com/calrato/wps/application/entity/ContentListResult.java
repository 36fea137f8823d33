/*
 * State of the report tabs: type 1 entries loaded, 2 no entries, 3 network error; appLists holds the
 * entries.
 */
package com.calrato.wps.application.entity;

import java.util.ArrayList;

public class ContentListResult<T> {
    public int type;
    public ArrayList<T> appLists;

    public void setStatus(int type) {
        this.type = type;
    }

    public void setStatus(int type, ArrayList<T> appLists) {
        this.type = type;
        this.appLists = appLists;
    }
}
