/*
 * Query for the first level of the AI categories.
 */
package com.calrato.wps.application.watermark.bean;

public class AiLevel1Request {
    public String displayAlbumSource;
}
