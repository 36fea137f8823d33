/*
 * Count again inside a box of a stored scan, with the thresholds in force.
 */
package com.ixletra.bean;

public class ScanPointRequest {
    public String uuid;
    public int x;
    public int y;
    public int width;
    public int height;
    public double conf;
    public double iou;
}
