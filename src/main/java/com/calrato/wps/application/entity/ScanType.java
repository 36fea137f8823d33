/*
 * QR scan mode constants; as interface fields they are implicitly public static final.
 */
package com.calrato.wps.application.entity;

/**
 * 二维码扫描类型
 */
public interface ScanType {
    String TYPE = "scan_type";
    //普通扫描模式
    String NORMAL = "NORMAL";
    //需要服务器返回链接的模式
    String NEEDSERVERREDIRECT = "need_server_redirect";
}
