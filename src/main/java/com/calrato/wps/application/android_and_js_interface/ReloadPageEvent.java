/*
 * Bus event asking the open pages to reload after the access token was renewed.
 */
package com.calrato.wps.application.android_and_js_interface;

public class ReloadPageEvent {
}
