package app.railway;

import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class TabPagerAdapter extends FragmentStateAdapter {
    public TabPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Always returns three, whatever fragment manager and lifecycle were passed in.
     */
    @Override // androidx.viewpager2.adapter.FragmentStateAdapter
    public final int getItemCount() {
        return 3;
    }
}
