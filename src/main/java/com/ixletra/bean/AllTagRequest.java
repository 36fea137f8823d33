/*
 * Which stored scans to list: by uuid or by label.
 */
package com.ixletra.bean;

import java.util.ArrayList;

public class AllTagRequest {
    public ArrayList<String> uuidList;
    public String tagCode;
}
