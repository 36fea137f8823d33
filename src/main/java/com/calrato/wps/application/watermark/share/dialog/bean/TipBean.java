/*
 * One row of the share information dialog: a label and its value.
 */
package com.calrato.wps.application.watermark.share.dialog.bean;

public class TipBean {
    public String title;
    public String content;

    public TipBean(String title, String content) {
        this.title = title;
        this.content = content;
    }
}
