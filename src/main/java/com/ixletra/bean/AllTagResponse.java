/*
 * A label a scan can be filed under.
 */
package com.ixletra.bean;

public class AllTagResponse {
    public String tagCode;
    public String tagName;
}
