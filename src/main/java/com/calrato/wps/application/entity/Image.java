/*
 * One image address handed to the preview screen in a Serializable list.
 */
package com.calrato.wps.application.entity;

import java.io.Serializable;

public class Image implements Serializable {
    private String url;

    public Image(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
