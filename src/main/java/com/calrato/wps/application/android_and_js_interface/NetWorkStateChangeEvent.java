/*
 * Bus event telling screens that the network state changed; CurrentNetWorkStatus 101 means it
 * became available.
 */
package com.calrato.wps.application.android_and_js_interface;

public class NetWorkStateChangeEvent {

    public int CurrentNetWorkStatus;
}
