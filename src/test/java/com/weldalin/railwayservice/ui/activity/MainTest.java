package com.weldalin.railwayservice.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.weldalin.railwayservice.AppRun;
import com.weldalin.railwayservice.R;

import app.schedule.StationFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @BeforeClass
    public static void startServer() {
        AppRun.server();
    }

    @Test
    public void launchShowsTheBoardOfTheStartStation() {
        ActivityController<Main> controller = Robolectric.buildActivity(Main.class).setup();
        Main main = controller.get();
        ViewPager2 pager = main.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getItemCount());
        AppRun.waitFor(() -> main.getFragmentAt(0) != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter != null
                && ((StationFragment) main.getFragmentAt(0)).departureAdapter.getItemCount() > 0);
    }
}
