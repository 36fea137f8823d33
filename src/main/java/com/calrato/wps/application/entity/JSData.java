/*
 * Answer handed to the page's JavaScript as JSON {code,message,data}.
 */
package com.calrato.wps.application.entity;

public class JSData {
    private int code;
    private String message;
    private Object data;

    public JSData() {
    }

    /**
     * Takes code, data, message in that order, unlike the field order; since data is an Object,
     * passing a String message second compiles and silently lands it in data.
     */
    public JSData(int code, Object data, String message) {
        this.code = code;
        this.data = data;
        this.message = message;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
