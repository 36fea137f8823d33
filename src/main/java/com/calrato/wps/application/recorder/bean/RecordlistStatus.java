/*
 * Describes the state of the record list after a load: which page it is, whether loading failed or
 * came back empty, and the items to show.
 */
package com.calrato.wps.application.recorder.bean;

import java.util.ArrayList;

public class RecordlistStatus {
    public int Status;
    public boolean isFirstPage;
    public int loadMoreStatus;
    public int currentPage;

    public boolean isLoadError;
    public boolean isEmpty;

    public ArrayList<RecorderItemBean> datalist;

    public RecordlistStatus(int Status) {
        this.Status = Status;
    }

    @Override
    public String toString() {
        // Logs only the item count rather than the items themselves, and a null list counts as 0.
        int listSize =0;
        if(datalist!=null){
            listSize = datalist.size();
        }
        return "OnlistStatus{" +
                "Status=" + Status +
                ", isFirstPage=" + isFirstPage +
                ", loadMoreStatus=" + loadMoreStatus +
                ", currentPage=" + currentPage +
                ", isLoadError=" + isLoadError +
                ", isEmpty=" + isEmpty +
                ", datalist=" + listSize +
                '}';
    }
}
