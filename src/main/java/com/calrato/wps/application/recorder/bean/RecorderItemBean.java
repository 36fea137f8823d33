/*
 * One row of the recording lists (row type 1): either a recording kept on the device (a RecordBean
 * row of the database, isLocal) or one stored on the server (a RecordInfoRespVOS). UNID is made
 * when the item is made and keys the list's selection.
 */
package com.calrato.wps.application.recorder.bean;

import com.calrato.wps.application.db.beans.RecordBean;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.UUID;

public abstract class RecorderItemBean implements MultiItemEntity, Serializable {

    public transient String UNID = UUID.randomUUID().toString();

    @Override
    public int getItemType() {
        return 1;
    }

    public boolean isLocal() {
        return this instanceof RecordBean;
    }

    public RecordBean getRecordBean() {
        return isLocal() ? (RecordBean) this : null;
    }

    public RecordInfoRespVOS getRecordInfoRespVOS() {
        return this instanceof RecordInfoRespVOS ? (RecordInfoRespVOS) this : null;
    }
}
