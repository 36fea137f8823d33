/*
 * Body of the delete request for online photos: their uuids.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class DeleteImageBean {
    public ArrayList<String> uuidList;
}
