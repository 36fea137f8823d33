/*
 * A page of online photos as the image lists return it: the groups of this page and the paging
 * figures.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.List;

public class ImageOnLineBean {
    public List<GroupList> group;
    public PageBean other;
}
