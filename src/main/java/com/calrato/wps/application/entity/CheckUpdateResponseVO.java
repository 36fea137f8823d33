/*
 * Response wrapper from BaseVO whose data is a list of CheckUpdateResponseEntity.
 */
package com.calrato.wps.application.entity;

import java.util.List;

public class CheckUpdateResponseVO extends BaseVO {
    private List<CheckUpdateResponseEntity> data;

    public List<CheckUpdateResponseEntity> getData() {
        return data;
    }

    public void setData(List<CheckUpdateResponseEntity> data) {
        this.data = data;
    }
}
