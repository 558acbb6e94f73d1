/*
 * On each scroll-state change, the new state (idle, dragging or settling) is written into the
 * banner worker's scrollState field, where the worker can read it later.
 */
package scroll;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.NativeAdManager;
import app.schedule.StationFragment;

/**
 * StationFragment's twin of ScheduleScrollListener: hands the departure list's scroll state to the
 * banner worker. It is dropped when no worker exists or the fragment is detached.
 */
public final class StationScrollListener extends RecyclerView.OnScrollListener {
    public final int type; public final StationFragment fragment;
    public StationScrollListener(StationFragment sf, int type) { this.type=type; this.fragment=sf; }

    @Override
    public final void onScrollStateChanged(RecyclerView rv, int newState) {
        StationFragment sf = fragment;
        // The activity, the view model and its worker are each checked in turn, so the update is
        // skipped without error while any of them is missing.
        if(sf.getSafeActivity() != null && sf.bannerViewModel != null) { NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.scrollState=newState; }
    }
}
