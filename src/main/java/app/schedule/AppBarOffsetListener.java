/*
 * Turns each app bar offset change into a shown or hidden flag and hands it to the ad of one of
 * two fragments, chosen by kind. Each branch first checks that the fragment still has its activity
 * and the needed view model. The slot or worker may itself be null, in which case the change is
 * dropped.
 */
package app.schedule;

import app.ads.NativeAdManager;
import app.ads.NativeAdSlot;

import com.google.android.material.appbar.AppBarLayout;

/**
 * Tells the fragment's ad whether the app bar that holds it is on screen: it counts as shown until
 * the bar is fully collapsed. Kind 0 is SearchFragment's native slot, kind 1 SearchFragment's
 * banner worker and kind 2 StationFragment's banner worker.
 */
public final class AppBarOffsetListener implements AppBarLayout.OnOffsetChangedListener {
    public final int kind; public final Object fragment;
    public AppBarOffsetListener(Object fragment, int kind) { this.kind=kind; this.fragment=fragment; }

    @Override
    public final void onOffsetChanged(AppBarLayout appBar, int verticalOffset) {
        // verticalOffset runs from 0 when fully expanded down to minus the total scroll range when
        // fully collapsed; e.g. with a range of 200, an offset of -150 gives 50 (shown) and -200
        // gives 0 (hidden).
        boolean shown = verticalOffset + appBar.getTotalScrollRange() > 0;
        switch (kind) {
            case 0: { SearchFragment sf = (SearchFragment) fragment;
                // The slot is paused exactly while the bar is hidden, the inverse of shown.
                if(sf.getHostActivity() != null && sf.nativeViewModel != null) { NativeAdSlot s=sf.nativeViewModel.dataSource; if(s!=null) s.paused=!shown; } break; }
            case 1: { SearchFragment sf = (SearchFragment) fragment;
                if(sf.getHostActivity() != null && sf.bannerViewModel != null) { NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.setAutoRefresh(shown); } break; }
            // Any kind other than 0 and 1 lands here and is cast to StationFragment, which uses
            // getSafeActivity instead of getHostActivity.
            default: { StationFragment sf = (StationFragment) fragment;
                if(sf.getSafeActivity() != null && sf.bannerViewModel != null) { NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.setAutoRefresh(shown); } break; }
        }
    }
}
