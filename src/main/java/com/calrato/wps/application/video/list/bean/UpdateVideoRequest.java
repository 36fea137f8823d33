/*
 * Plain field holder naming a video's file, links, cover, note, size and duration.
 */
package com.calrato.wps.application.video.list.bean;

public class UpdateVideoRequest {

    public String uuid;
    public String fileId;
    public String url;
    public String cover_url;
    public String remark;
    public long size;
    public long duration;
}
