/*
 * Relays scroll-state changes of a RecyclerView on the search screen to the banner ad manager, and
 * does nothing once SearchFragment has no host activity.
 */
package app.schedule;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.ads.NativeAdSlot;

public final class ScheduleScrollListener extends RecyclerView.OnScrollListener {
    public final int type; public final SearchFragment fragment;
    public ScheduleScrollListener(SearchFragment searchFragment, int type) { this.type=type; this.fragment=searchFragment; }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, final int newState) {
        switch (type) {
            case 0: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) { NativeAdSlot slot=sf.nativeViewModel.dataSource; } break; }
            default: { final SearchFragment sf = fragment;
                // worker can be null. In that case this state change is dropped and is not
                // replayed when a manager appears later.
                if(sf.getHostActivity() != null) { NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.scrollState=newState; } break; }
        }
    }
}
