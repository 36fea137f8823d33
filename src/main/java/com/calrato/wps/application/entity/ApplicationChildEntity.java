/*
 * One application inside a group of the application list reply.
 */
package com.calrato.wps.application.entity;

/**
 * Its fields have getters but no setters, so they are filled from outside, and
 * ApplicationItemEntity.setNewData copies all six, the checked flag included, into a flat list row
 * along with that row's type.
 */
public class ApplicationChildEntity {
    private String id;
    private String name;
    private String code;
    private String url;
    private String logo;
    private boolean checked;

    public String getId() {
        return id;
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
}
