package app.railway;

import androidx.fragment.app.Y;

public final class TabPagerAdapter extends androidx.viewpager2.adapter.c_2 {
    public TabPagerAdapter(Y fragmentManager, androidx.lifecycle.o_2 lifecycle) {
        super(fragmentManager, lifecycle);
    }

    /**
     * Always returns three, whatever fragment manager and lifecycle were passed in.
     */
    @Override // androidx.viewpager2.adapter.c_2
    public final int a() {
        return 3;
    }
}
