/*
 * One shortcut of the home header row: its title, the route it opens, its icon and an unread dot.
 */
package com.calrato.wps.application.entity;

public class HeaderApplicationBean {
    private String title;
    private String urlSuffix;
    private int imgResourceId;
    public boolean unRead;

    public HeaderApplicationBean(String title, String urlSuffix, int imgResourceId) {
        this.title = title;
        this.urlSuffix = urlSuffix;
        this.imgResourceId = imgResourceId;
    }

    public String getTitle() {
        return title;
    }

    public String getUrlSuffix() {
        return urlSuffix;
    }

    public int getImgResourceId() {
        return imgResourceId;
    }

    public boolean isUnRead() {
        return unRead;
    }
}
