/*
 * Describes one tab or index entry: openType, one of the three Type_ constants, says whether it
 * shows the AppList rows in list, opens an inner page, or opens a web page at url.
 */
package com.calrato.wps.application.fragment_home_page.report.bean;

import java.util.ArrayList;

public class TableIndexBean {
    public final static int Type_ContentList =1;//显示内容列表
    public final static int Type_ReportPage =2;//跳转内部页面
    public final static int Type_WebView =3;//打开web页面

    public int openType;
    public String title;
    public String url;
    public ArrayList<AppList> list;
    public long sortNo;

    public TableIndexBean(int openType,String title){
        this.title=title;
        this.openType=openType;
    }
    public TableIndexBean(int openType,String title,String url){
        this.title=title;
        this.openType=openType;
        this.url=url;
    }
}
