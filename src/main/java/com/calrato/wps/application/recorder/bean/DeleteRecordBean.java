/*
 * Carries the list of record UUIDs to delete in a single request.
 */
package com.calrato.wps.application.recorder.bean;

import java.util.ArrayList;

public class DeleteRecordBean {
    public ArrayList<String> uuidList;
}
