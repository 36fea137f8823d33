/*
 * Request body holding one blockIds string, set only in the constructor.
 */
package com.calrato.wps.application.entity;

/**
 * 提交dashboard的request提交
 */
public class CommitReportDTO {
    public CommitReportDTO(String blockIds){
        this.blockIds = blockIds;
    }
    private String blockIds;

}
