/*
 * Common part of the JSON replies {code,msg,data} read through JsonUtil; code 200 means success.
 * Subclasses add their own data.
 */
package com.calrato.wps.application.entity;

public class BaseVO {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public boolean isSuccess() {
        return code == 200;
    }
}
