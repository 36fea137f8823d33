/*
 * Paging figures the server sends beside a list.
 */
package com.calrato.wps.application.watermark.bean;

public class PageBean {
    public int pages;
    public int total;
    public int currentPage;
}
