/*
 * A stored scan with its count: the picture, the box counted in, the points and the label given.
 */
package com.ixletra.bean;

import java.util.ArrayList;

public class ScanPointResult {
    public String uuid;
    public String imageUrl;
    public int width;
    public int height;
    public int count;
    public ArrayList<ScanPoint> points;
    public String tagCode;
    public String tagName;
}
