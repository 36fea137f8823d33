/*
 * Reply of the Retrofit services: {code,msg,data}, where code 200 means success and data holds the
 * typed payload.
 */
package com.calrato.wps.application.http.bean;

public class BaseResult<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public boolean isSuccess() {
        return code == 200;
    }

    public String msg() {
        return msg;
    }
}
