/*
 * Paging details of a list answer: pages is the number of pages there are.
 */
package com.calrato.wps.application.watermark.bean;

public class PageBean {
    public int pages;
}
