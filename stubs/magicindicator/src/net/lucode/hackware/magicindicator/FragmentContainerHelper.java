/* Stand-in for MagicIndicator (net.lucode.hackware.magicindicator), which no registry serves: a tab strip driven by page changes. */
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Plays the part of a ViewPager for screens that swap fragments in a container: it reports the page changes. */
public class FragmentContainerHelper {
    private static final long SMOOTH_DURATION_MS = 150;
    private final List<MagicIndicator> indicators = new ArrayList<>();
    private int lastIndex;
    private ValueAnimator animator;

    public FragmentContainerHelper() {
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        indicators.add(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /** Selects the page; when smooth, the indicator slides there from the last page, else it jumps. */
    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        int from = lastIndex;
        lastIndex = selectedIndex;
        if (!smooth || from == selectedIndex) {
            for (MagicIndicator indicator : indicators) {
                indicator.onPageSelected(selectedIndex);
                indicator.onPageScrolled(selectedIndex, 0f, 0);
            }
            return;
        }
        for (MagicIndicator indicator : indicators) {
            indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            indicator.onPageSelected(selectedIndex);
        }
        animator = ValueAnimator.ofFloat(from, selectedIndex);
        animator.setDuration(SMOOTH_DURATION_MS);
        animator.addUpdateListener(animation -> {
            float value = (float) animation.getAnimatedValue();
            int position = (int) Math.floor(value);
            for (MagicIndicator indicator : indicators) {
                indicator.onPageScrolled(position, value - position, 0);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                for (MagicIndicator indicator : indicators) {
                    indicator.onPageScrolled(selectedIndex, 0f, 0);
                    indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        animator.start();
    }
}
