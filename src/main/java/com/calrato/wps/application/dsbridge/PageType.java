/*
 * Holds integer page-type constants; only CHA_BAR is defined, with value 4.
 */
package com.calrato.wps.application.dsbridge;

public interface PageType {
    int CHA_BAR = 4;//查询类
}
