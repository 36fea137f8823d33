/*
 * The photos of a category that carry a shooting place, for the map.
 */
package com.calrato.wps.application.watermark.bean;

import java.util.ArrayList;

public class MapImageList {
    public ArrayList<OnlineBean> list;
}
