/*
 * The state of a paged list after a load: Status, whether it was the first page, the load-more
 * state (0 more to come, 1 no more, 2 failed), and the items of this page.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;
import java.util.Collection;

public class PagerListStatus<T> {
    public int Status;
    public boolean isFirstPage;
    public int loadMoreStatus;
    public int currentPage;
    public boolean isLoadError;
    public boolean isEmpty;
    public String emptyMessage;
    public ArrayList<T> datalist;

    public PagerListStatus(int Status) {
        this.Status = Status;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    /**
     * Records the outcome of the load of currentPage; an empty or missing list shows emptyMessage.
     */
    public void setResult(boolean isSuccess, String emptyMessage, Collection<T> list) {
        this.isFirstPage = currentPage <= 1;
        this.isLoadError = !isSuccess;
        this.datalist = list == null ? null : new ArrayList<>(list);
        this.isEmpty = datalist == null || datalist.isEmpty();
        this.emptyMessage = emptyMessage;
    }
}
