/*
 * The {code,msg,data} reply of findSharer: one page of colleagues and their total.
 */
package com.calrato.wps.application.watermark.bean;

import com.calrato.wps.application.entity.BaseVO;

import java.util.ArrayList;

public class FindSrarerResponse extends BaseVO {
    public ArrayList<ContactBean> data;
    public int total;
}
