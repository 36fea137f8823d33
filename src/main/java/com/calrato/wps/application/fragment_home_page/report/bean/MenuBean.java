/*
 * One node of a menu tree: children nests further MenuBean nodes, and the two underscore-prefixed
 * lists hold the apps attached to this node directly or across its whole subtree.
 */
package com.calrato.wps.application.fragment_home_page.report.bean;

import java.util.ArrayList;

public class MenuBean  {

    /**"id":"113f3d85-a874-4f97-a238-36f95646e921",
     * "name":"考勤",
     * "pid":"782c9c0f-0008-40f5-8f83-68d74549edb6",
     * "remark":"-",
     * "sort":12040000000,
     * "status":"1",
     * "url":"xxxx.xxx.xxx.cn"
     */


    public String pid;
    public String id;
    public String name;
    public String url;


    public long sortNo;

    public ArrayList<MenuBean> children;

    public String status;

    public ArrayList<AppBean>  _LocalAppBean;//子菜单 应用
    public ArrayList<AppBean>  _LocalAllAppBean;//子菜单下所有应用（包含孙子集）
}
