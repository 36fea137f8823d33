/*
 * Holds the list of per-record info returned by an upload.
 */
package com.calrato.wps.application.recorder.bean;

import java.util.ArrayList;

public class RecordUploadResponse {
    public ArrayList<RecordInfoRespVOS> recordInfoRespVOS;
}
