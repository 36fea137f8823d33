/*
 * One photo of the online album as the server lists it (imageInfo), or a row the lists add
 * themselves: a date/group title (_local_Type 1), which is also how the closing "no more data" row shows.
 * Photos are _local_Type 0. The _local_ fields are filled on the phone, never by the server.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.watermark.preview.PreviewBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

public class OnlineBean implements MultiItemEntity, PreviewBean {
    public String id;
    public String uuid;
    public String targetUrl;
    public String thumbnailUrl;
    public String fileSha;
    public String createTime;
    public String shootDate;
    public String shareName;
    public String address;
    public String latitude;
    public String longitude;
    /** "0" marks a photo that may not be selected. */
    public String isSelect;
    public String _OCR_result;

    public int _local_Type;
    public int _local_index;
    public String _local_time_Str;
    public String _local_time_Str_last;

    public OnlineBean() {
    }

    /** A title row of the given type showing the given text. */
    public OnlineBean(int type, String timeStr) {
        this._local_Type = type;
        this._local_time_Str = timeStr;
    }

    /** The closing row that shows the given text, drawn like a title. */
    public OnlineBean(String footer) {
        this._local_Type = 1;
        this._local_time_Str = footer;
    }

    @Override
    public int getItemType() {
        return _local_Type;
    }

    /** The small picture for the grid, or the full one when the server sent none. */
    public String _local_getPath_Preview() {
        return thumbnailUrl != null && !thumbnailUrl.isEmpty() ? thumbnailUrl : targetUrl;
    }

    @Override
    public boolean _local_isLocal() {
        return false;
    }

    @Override
    public String _local_getPath() {
        return targetUrl;
    }
}
