/*
 * Reports whether deleting one record succeeded, with its list position and UUID.
 */
package com.calrato.wps.application.recorder.bean;

public class DeleteStatus {
    public boolean isSuccess;
    public int position;
    public String uuid;
}
