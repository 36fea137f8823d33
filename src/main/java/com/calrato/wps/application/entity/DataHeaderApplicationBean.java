/*
 * One data block of the home and report screens: a group header (layountType 1) or a block whose
 * count is fetched from dataUrl for the period in requestType (0 day, 1 week, 2 month).
 */
package com.calrato.wps.application.entity;

/**
 * Serves both kinds of row: the constructor used decides whether it carries a group code (header)
 * or detail and data URLs (block), and all other fields stay at their defaults until set.
 */
public class DataHeaderApplicationBean {
    private String id;
    private String code;
    private String name;
    /**
     * 1 marks a group header; the URL constructor leaves it at 0, so a block built that way reads
     * as a non-header unless setLayountType changes it.
     */
    private int layountType;
    /**
     * The fetched count as text; null until setCount is called.
     */
    private String count;
    private boolean checked;
    private String detailUrl;
    private String dataUrl;
    /**
     * Defaults to 0, so a block asks for the day count until setRequestType picks week or month.
     */
    private int requestType;
    /**
     * Set only through setParentCode; neither constructor fills it.
     */
    private String parentCode;
    private String groupCode;

    public DataHeaderApplicationBean() {
    }

    /**
     * Header row: detailUrl and dataUrl stay null, and count, requestType and checked keep their
     * defaults.
     */
    public DataHeaderApplicationBean(String id, String code, String name, int layountType, String groupCode) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.layountType = layountType;
        this.groupCode = groupCode;
    }

    /**
     * Block row: layountType stays 0 and groupCode stays null unless set afterwards.
     */
    public DataHeaderApplicationBean(String id, String code, String name, String detailUrl, String dataUrl) {
        this.id = id;
        this.code = code;
        this.name = name;
        this.detailUrl = detailUrl;
        this.dataUrl = dataUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLayountType() {
        return layountType;
    }

    public void setLayountType(int layountType) {
        this.layountType = layountType;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public void setDataUrl(String dataUrl) {
        this.dataUrl = dataUrl;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }

    public String getParentCode() {
        return parentCode;
    }

    public void setParentCode(String parentCode) {
        this.parentCode = parentCode;
    }

    public String getGroupCode() {
        return groupCode;
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }
}
