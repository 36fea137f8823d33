/*
 * What the result screen shows: the local picture, the stored scan and its points.
 */
package com.ixletra.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class ScanInfo implements Serializable {
    public String path;
    public String uuid;
    public int count;
    public ArrayList<ScanPoint> points;
}
