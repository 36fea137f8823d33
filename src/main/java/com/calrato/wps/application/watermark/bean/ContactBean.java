/*
 * A colleague photos can be shared with, as findSharer returns them. _local_Type 1 is the search
 * field the strip of chosen contacts ends with.
 */
package com.calrato.wps.application.watermark.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

public class ContactBean implements MultiItemEntity {
    public String adAccount;
    public String personName;
    public String belongOrgName;
    @SerializedName("type")
    public int _local_Type;

    public ContactBean() {
    }

    public ContactBean(int type) {
        this._local_Type = type;
    }

    @Override
    public int getItemType() {
        return _local_Type;
    }
}
