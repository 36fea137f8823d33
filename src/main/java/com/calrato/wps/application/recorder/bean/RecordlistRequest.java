/*
 * Paging request for the record list. Each page holds 20 items unless pageSize is changed.
 */
package com.calrato.wps.application.recorder.bean;

public class RecordlistRequest {
    public int currentPage;
    public int pageSize = 20;

    public RecordlistRequest(int currentPage) {
        this.currentPage = currentPage;
    }
}
