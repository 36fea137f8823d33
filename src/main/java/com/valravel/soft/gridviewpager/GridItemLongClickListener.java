package com.valravel.soft.gridviewpager;

/**
 * Long press on one entry of a grid pager; the pagers only keep it.
 */
public interface GridItemLongClickListener {
}
