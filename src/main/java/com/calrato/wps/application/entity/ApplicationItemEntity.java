/*
 * One row of the flat application list: a group header (type 1) or an application tile (type 2).
 */
package com.calrato.wps.application.entity;

public class ApplicationItemEntity {
    private String id;
    private String groupName;
    private int type;
    private String name;
    private String code;
    private String url;
    private String logo;
    private boolean checked;

    public ApplicationItemEntity() {
    }

    public ApplicationItemEntity(String id, String groupName, int type) {
        this.id = id;
        this.groupName = groupName;
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public String getGroupName() {
        return groupName;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getCode() {
        return code;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Copies one application of a group into this row and gives it the row type.
     */
    public void setNewData(ApplicationChildEntity child, int type) {
        this.id = child.getId();
        this.name = child.getName();
        this.code = child.getCode();
        this.url = child.getUrl();
        this.logo = child.getLogo();
        this.checked = child.isChecked();
        this.type = type;
    }
}
