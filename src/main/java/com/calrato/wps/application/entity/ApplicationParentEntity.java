/*
 * One group of applications: a menu id, a display name, a checked flag for the group name, and its
 * child entries.
 */
package com.calrato.wps.application.entity;

import java.util.List;

public class ApplicationParentEntity {

    /**
     * The boolean getter is named isGroupNameIsChecked, following the field name.
     */
    private boolean groupNameIsChecked;

    private String menuId;

    /**
     * 应用组名称
     */
    private String groupName;

    /**
     * 当前组下的应用列表
     */
    private List<ApplicationChildEntity> appList;

    public boolean isGroupNameIsChecked() {
        return groupNameIsChecked;
    }

    public void setGroupNameIsChecked(boolean groupNameIsChecked) {
        this.groupNameIsChecked = groupNameIsChecked;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public List<ApplicationChildEntity> getAppList() {
        return appList;
    }

    public void setAppList(List<ApplicationChildEntity> appList) {
        this.appList = appList;
    }
}
