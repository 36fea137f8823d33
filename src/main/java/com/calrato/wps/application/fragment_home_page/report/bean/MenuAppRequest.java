/*
 * Request body holding one app category value, appType, which starts at 2.
 */
package com.calrato.wps.application.fragment_home_page.report.bean;

public class MenuAppRequest {

    /**
     * 应用分类
     */
    public int appType=2;
}
