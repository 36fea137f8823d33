/*
 * One row of a multi-type app list: contentType picks the row kind through getItemType, and the
 * row carries a title, an optional url, edge flags and an optional AppBean whose logo getLogoUrl
 * filters.
 */
package com.calrato.wps.application.fragment_home_page.report.bean;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class AppList implements MultiItemEntity {
    public final static int Type_Group=1;
    public final static int Type_Level1=2;
    public final static int Type_Content =100;

    public int contentType=Type_Group;

    /**
     * Returns contentType, which stays Type_Group when the no-argument constructor is used.
     */
    @Override
    public int getItemType() {
        return contentType;
    }

    public String title;
    public String url;//应用URL
    public boolean isTop;
    public boolean isBottom;

    public AppBean appbean;


    public AppList(){

    }

    public AppList(int type){
        this.contentType=type;
    }

    public AppList(int type,String title){
        this.contentType=type;
        this.title=title;
    }
    /**
     * bean must be non-null; its name and url are copied into title and url, and the bean is kept
     * so getLogoUrl can read its logo.
     */
    public AppList(int type, AppBean bean){
        this.contentType=type;
        this.title = bean.name;
        url = bean.url;
        this.appbean=bean;
    }


    public AppList(int type,String title,String url){
        this.contentType=type;
        this.title=title;
        this.url=url;
    }
    public AppList(int type,String title,boolean isBottom){
        this.contentType=type;
        this.title=title;
        this.isBottom=isBottom;
    }


    public String getLogoUrl(){
        if (appbean==null)
            return null;
        if (appbean.logo==null)
            return null;
        if (TextUtils.isEmpty(appbean.logo))
            return null;

        if (appbean.logo.toLowerCase().startsWith("http")){
            return appbean.logo;
        }
        return null;
    }

}
