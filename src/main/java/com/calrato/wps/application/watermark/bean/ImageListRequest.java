/*
 * Paging and filter parameters for an image list query. A page holds 20 items unless pageSize is
 * changed, and the other filters start null.
 */
package com.calrato.wps.application.watermark.bean;

public class ImageListRequest {
    public int pageSize = 20;
    public int currentPage;
    public String sortTypeCode;
    public String shootDate;
    public String id;
    public String displayAlbumSource;

    public ImageListRequest(String sortTypeCode, int currentPage) {
        this.sortTypeCode = sortTypeCode;
        this.currentPage = currentPage;
    }
}
