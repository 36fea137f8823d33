/*
 * Request body holding one appIds string, set only in the constructor.
 */
package com.calrato.wps.application.entity;

public class CommitEditApplicationDTO {
    public CommitEditApplicationDTO(String appIds){
        this.appIds = appIds;
    }
    private String appIds;
}
