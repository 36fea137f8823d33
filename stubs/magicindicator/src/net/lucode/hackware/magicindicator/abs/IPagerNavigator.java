/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a tab strip driven by page changes. */
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator shows: it follows the pages as a ViewPager reports them. */
public interface IPagerNavigator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
