/*
 * Holds fixed integer quality levels 0 to 3 and three string keys as shared constants; nothing
 * here computes anything.
 */
package com.calrato.wps.application.face.model;

/**
 * 常量
 */

public class Const {

    public static final int QUALITY_NORMAL = 0;
    public static final int QUALITY_LOW = 1;
    public static final int QUALITY_HIGH = 2;
    public static final int QUALITY_CUSTOM = 3;

    public static final String facelivesslist="facelivesslist";
    public static final String FaceType="facetype";
    public static final String FaceTypeTip="facetypetip";

}
