/*
 * Holds a final reference to one ViewPager2, set at construction, for the pager's accessibility
 * actions to act on.
 */
package app.pager;

import androidx.viewpager2.widget.ViewPager2;

/**
 * The accessibility actions of a ViewPager2: the pager they move.
 */
public final class PagerAccessibilityProvider {
    public final ViewPager2 pager;

    public PagerAccessibilityProvider(ViewPager2 pager) {
        this.pager = pager;
    }
}
