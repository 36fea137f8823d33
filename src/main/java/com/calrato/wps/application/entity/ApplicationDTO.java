/*
 * Request body of the application list query: the name and group filters, set only in the constructor.
 */
package com.calrato.wps.application.entity;

public class ApplicationDTO {
    private String name;
    private String groupName;

    public ApplicationDTO(String name, String groupName) {
        this.name = name;
        this.groupName = groupName;
    }
}
