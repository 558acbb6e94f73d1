/*
 * Checks Main's three-page pager and its bottom bar. The bar's items turn the pages, turning the
 * pager checks the matching item, and the page last shown opens on the next launch. A second test
 * sends touch events to Main: a press on the board's chip row turns off pager swiping, and a press
 * away from it turns swiping back on.
 */
package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;

import app.schedule.StationFragment;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    private static boolean shown(Main main, int page) {
        // A page counts as shown only if its fragment exists and has a view, and that view is
        // shown with some area visible on screen.
        View view = main.getFragmentAt(page) == null ? null : main.getFragmentAt(page).getView();
        return view != null && view.isShown() && view.getGlobalVisibleRect(new Rect());
    }

    @Test
    public void launchShowsTheBoardAndTheBarTurnsThePages() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        assertEquals(3, main.viewPager.getAdapter().getItemCount());
        assertEquals(R.id.updated, main.bottomNav.getSelectedItemId());
        // Waits until the board page is on screen with departures loaded, so its tab badge has a
        // count.
        AppRun.waitFor(() -> shown(main, 0) && ((StationFragment) main.getFragmentAt(0)).departureAdapter != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter.getItemCount() > 0);
        // The board's messages count on its tab.
        assertTrue(main.bottomNav.getBadge(R.id.updated).getNumber() > 0);

        // Each pair is a bar item id and the page it must turn to: search 1, fav 2, updated 0,
        // then search again.
        int[][] items = {{R.id.search, 1}, {R.id.fav, 2}, {R.id.updated, 0}, {R.id.search, 1}};
        for (int[] item : items) {
            main.bottomNav.findViewById(item[0]).performClick();
            // A second of idle time lets the page change settle before the checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertEquals(item[1], main.viewPager.getCurrentItem());
            assertTrue(shown(main, item[1]));
        }
        // Turning the pager checks the bar's item.
        main.viewPager.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.fav, main.bottomNav.getSelectedItemId());

        // The page last shown opens on the next launch.
        Main next = Robolectric.buildActivity(Main.class).setup().get();
        // The first Main stored page 2, so the new one starts there with fav checked.
        assertEquals(2, next.viewPager.getCurrentItem());
        assertEquals(R.id.fav, next.bottomNav.getSelectedItemId());
        next.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(next.isFinishing());
    }

    @Test
    public void aPressOutsideTheDraggedChipRowGivesThePagerBack() {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        AppRun.waitFor(() -> shown(main, 0));
        Rect row = new Rect();
        ((StationFragment) main.getFragmentAt(0)).chipScrollView.getGlobalVisibleRect(row);
        long now = SystemClock.uptimeMillis();
        // A press at the centre of the chip row turns off user input on the pager.
        main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.centerX(), row.centerY(), 0));
        assertFalse(main.viewPager.isUserInputEnabled());
        // A press 200 pixels below the row is consumed and gives the pager its input back.
        assertTrue(main.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.centerX(), row.bottom + 200, 0)));
        assertTrue(main.viewPager.isUserInputEnabled());
    }
}
