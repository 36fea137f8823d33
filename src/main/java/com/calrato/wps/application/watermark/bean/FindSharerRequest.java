/*
 * Query for one page of colleagues whose name or account contains findName.
 */
package com.calrato.wps.application.watermark.bean;

public class FindSharerRequest {
    public int currentPage;
    public int pageSize = 20;
    public String findName;

    public FindSharerRequest(int currentPage, String findName) {
        this.currentPage = currentPage;
        this.findName = findName;
    }
}
