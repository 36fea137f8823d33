package com.valravel.soft.gridviewpager;

/**
 * Tap on one entry of a GridViewPager; position is the entry's index in the whole list.
 */
public interface GridItemClickListener {
    void click(int position, Model model);
}
