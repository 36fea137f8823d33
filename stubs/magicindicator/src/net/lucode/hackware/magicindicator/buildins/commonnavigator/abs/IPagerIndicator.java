/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a tab strip driven by page changes. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.graphics.Rect;

import java.util.List;

/** Marks the current tab; implementations are Views laid over the titles, in the same coordinates. */
public interface IPagerIndicator {
    /** Where the titles lie, one Rect a title, in order. */
    void onTitleBoundsChanged(List<Rect> titleBounds);

    /** The indicator stands at position, moved by offset (0..1) towards position + 1. */
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
}
