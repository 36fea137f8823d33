/*
 * Describes one bottom-navigation tab: its label, selected text colour, and either two image URLs
 * or two local resource ids.
 */
package com.calrato.wps.application.skin;

import java.io.Serializable;

public class TabBean implements Serializable {
    public String text;
    public int selectTvColor;
    /**
     * Index 0 holds the unselected resource and index 1 the selected one; it stays null for
     * URL-based tabs.
     */
    public int[] resid;
    public int __position;
    public String src;
    public String srcUsed;
    /**
     * Set to 1 for tabs built from local resources and left 0 for URL-based tabs.
     */
    public int __type;

    /**
     * Uses one URL for both the selected and unselected states.
     */
    public TabBean(String text, String srcUsed) {
        this.text = text;
        this.srcUsed = srcUsed;
        this.src = srcUsed;
    }

    public TabBean(String text, int selectTvColor, String srcUsed, String src) {
        this.text = text;
        this.selectTvColor = selectTvColor;
        this.srcUsed = srcUsed;
        this.src = src;
    }

    /**
     * Arguments arrive selected first but are stored unselected first in resid.
     */
    public TabBean(String text, int selectTvColor, int srcUsed, int src) {
        this.text = text;
        this.selectTvColor = selectTvColor;
        this.resid = new int[2];
        this.resid[0] = src;
        this.resid[1] = srcUsed;
    }

    public TabBean(String text, int selectTvColor, int srcUsed, int src, int type) {
        this.text = text;
        this.selectTvColor = selectTvColor;
        this.resid = new int[2];
        this.resid[0] = src;
        this.resid[1] = srcUsed;
        this.__type = type;
    }
}
