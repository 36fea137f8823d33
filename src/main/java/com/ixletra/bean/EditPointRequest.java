/*
 * The points the user kept or added on a scan; they replace the counted ones.
 */
package com.ixletra.bean;

import java.util.ArrayList;

public class EditPointRequest {
    public String uuid;
    public ArrayList<ScanPoint> points;
}
