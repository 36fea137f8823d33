/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a tab strip driven by page changes. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

/** A tab title that tells where its content lies inside it. */
public interface IMeasurablePagerTitleView extends IPagerTitleView {
    int getContentLeft();

    int getContentTop();

    int getContentRight();

    int getContentBottom();
}
