/*
 * Supplies the three pages of a ViewPager2 tab host and builds a fresh fragment whenever a
 * position is requested; FragmentStateAdapter keeps page state against the given FragmentManager
 * and Lifecycle.
 */
package app.railway;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.schedule.ProfileFragment;
import app.schedule.SearchFragment;
import app.schedule.StationFragment;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final int getItemCount() {
        // Must stay in step with createFragment. Every position from 2 upward falls to the default
        // branch, so raising this count alone would repeat the profile page.
        return 3;
    }

    // 0 is the station board, 1 the train search and 2 the profile page.
    @Override
    public Fragment createFragment(int position) {
        switch (position) {
            case 0: return new StationFragment();
            case 1: return new SearchFragment();
            default: return new ProfileFragment();
        }
    }
}
