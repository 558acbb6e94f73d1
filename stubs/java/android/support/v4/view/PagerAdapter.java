package android.support.v4.view;

/**
 * Stands in for the support library's PagerAdapter (com.android.support, not served), which the
 * served material-calendarview 1.4.3 extends: androidx's PagerAdapter under the old name.
 */
public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
