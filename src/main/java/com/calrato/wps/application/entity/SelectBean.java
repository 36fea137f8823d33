/*
 * One entry of a selection dialog: the text shown, a type the click handler switches on, and an optional
 * value carried along (the decoded QR text).
 */
package com.calrato.wps.application.entity;

public class SelectBean {
    public String title;
    public int type;
    public Object data;

    public SelectBean(String title, int type) {
        this.title = title;
        this.type = type;
    }
}
