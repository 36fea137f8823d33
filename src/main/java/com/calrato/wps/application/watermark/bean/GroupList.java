/*
 * One group of online photos (a shooting date or an AI category) with its photos.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class GroupList {
    public String groupName;
    public ArrayList<OnlineBean> list;
}
