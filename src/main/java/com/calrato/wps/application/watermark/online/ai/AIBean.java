/*
 * One row of the AI categories as searchImageDisPlayInfoList lists them: a group title
 * (_local_Type 0, e.g. "Scenes") or a category of that group (_local_Type 1) with its cover and
 * photo count. A category carries the name of its group; a title may carry the title before it.
 */
package com.calrato.wps.application.watermark.online.ai;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AIBean implements MultiItemEntity, Serializable {
    public String code;
    public String name;
    public String displayCode;
    public String coverUrl;
    public int count;
    @SerializedName("type")
    public int _local_Type;
    @SerializedName("groupName")
    public String _local_group_name;
    @SerializedName("lastGroup")
    public AIBean _last_aibean;

    @Override
    public int getItemType() {
        return _local_Type;
    }
}
