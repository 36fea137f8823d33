/*
 * One page of the record list, with paging info in other and the records grouped under group
 * names.
 */
package com.calrato.wps.application.recorder.bean;

import com.calrato.wps.application.watermark.bean.PageBean;

import java.util.ArrayList;

public class RecordlistResponse {
    public PageBean other;
    public ArrayList<GroupListResponse> group;

    public static class GroupListResponse {
        public String groupName;
        public ArrayList<RecordInfoRespVOS> list;
    }
}
