/*
 * One counted object: its box in picture pixels and the detector's score.
 */
package com.ixletra.bean;

import java.io.Serializable;

public class ScanPoint implements Serializable {
    public int x;
    public int y;
    public int width;
    public int height;
    public int centerX;
    public int centerY;
    public double score;
}
