/*
 * One of the user's own applications shown in the home grid.
 */
package com.calrato.wps.application.entity;

public class CommonApplicationEntity {
    private String name;
    private String url;
    private String logo;
    private String code;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }

    public String getCode() {
        return code;
    }
}
