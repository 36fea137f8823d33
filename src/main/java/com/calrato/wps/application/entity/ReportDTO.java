/*
 * Request body of the data-block list query: the name and group filters, set only in the constructor.
 */
package com.calrato.wps.application.entity;

public class ReportDTO {
    private String name;
    private String groupName;

    public ReportDTO(String name, String groupName) {
        this.name = name;
        this.groupName = groupName;
    }
}
