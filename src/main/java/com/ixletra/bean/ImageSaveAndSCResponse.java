/*
 * The answer to a picture uploaded for counting: the stored scan (uuid, picture link, size) and what was counted.
 */
package com.ixletra.bean;

import java.util.ArrayList;

public class ImageSaveAndSCResponse {
    public String uuid;
    public String imageUrl;
    public int width;
    public int height;
    public int count;
    public ArrayList<ScanPoint> points;
}
