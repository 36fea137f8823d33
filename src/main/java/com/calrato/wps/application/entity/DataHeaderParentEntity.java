/*
 * One group of the data-block list reply: its id, code and name, its blocks, and whether the group
 * name is the selected filter.
 */
package com.calrato.wps.application.entity;

import java.util.List;

public class DataHeaderParentEntity {
    private String id;
    private String code;
    private String name;
    public boolean groupNameIsChecked;
    private List<DataHeaderApplicationBean> datablockList;

    public String getId() {
        return id;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isGroupNameIsChecked() {
        return groupNameIsChecked;
    }

    public void setGroupNameIsChecked(boolean groupNameIsChecked) {
        this.groupNameIsChecked = groupNameIsChecked;
    }

    public List<DataHeaderApplicationBean> getDatablockList() {
        return datablockList;
    }
}
