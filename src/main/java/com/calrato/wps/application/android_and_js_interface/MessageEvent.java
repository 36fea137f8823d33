/*
 * Holds one mutable int, fromPage, set by the constructor and read or replaced through its getter
 * and setter.
 */
package com.calrato.wps.application.android_and_js_interface;

public class MessageEvent {

    private int fromPage;

    public MessageEvent(int fromPage) {
        this.fromPage = fromPage;
    }

    public int getFromPage() {
        return fromPage;
    }

    public void setFromPage(int fromPage) {
        this.fromPage = fromPage;
    }
}
