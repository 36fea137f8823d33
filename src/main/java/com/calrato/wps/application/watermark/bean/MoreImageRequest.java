/*
 * Query for one page of the photos of an AI category. Later pages carry the id of the last photo
 * already shown.
 */
package com.calrato.wps.application.watermark.bean;

public class MoreImageRequest {
    public String displayCode;
    public String sortTypeCode;
    public String code;
    public int currentPage;
    public int pageSize = 20;
    public String id;
    public String displayAlbumSource;

    public MoreImageRequest(String displayCode, String sortTypeCode, String code, int currentPage) {
        this.displayCode = displayCode;
        this.sortTypeCode = sortTypeCode;
        this.code = code;
        this.currentPage = currentPage;
    }
}
