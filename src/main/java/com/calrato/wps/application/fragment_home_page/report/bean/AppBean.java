/*
 * Plain data holder for one app entry, with public string fields shaped like the JSON sample in
 * the class comment; AppList copies its name and url and reads its logo.
 */
package com.calrato.wps.application.fragment_home_page.report.bean;

public class AppBean {
    /**"code":"添加签到",
     * "id":"0e4404fd-f189-4f17-92b9-a5a1f40d3254",
     * "logo":"www.xxxxxxxxx.png",
     * "menuId":"5e679dc2-4e90-4dfb-8ab8-8d12c1edbdcf",
     * "name":"添加签到",
     * "orderIndex":0,
     * "url":"http://xxxxxxxxxxx...."
     */

    public String code;
    public String id;
    public String logo;
    public String menuId;
    public String name;
    public String orderIndex;
    public String url;
}
