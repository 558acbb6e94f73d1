/*
 * Receives SearchFragment's callbacks from the train screen, the date picker, both ad objects and
 * the result list, and acts on the fragment directly. Each method first checks that the fragment
 * still has its host activity, so a late callback after detach does nothing. Some methods also
 * need a stored flag, or portrait orientation, before acting. The train screen's result is handed
 * on to StationCallbacks type 7, so the station board reloads as well.
 */
package app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.Fragment;

import app.ads.NativeAdManager;
import app.ads.NativeAdSlot;
import app.ads.Refreshable;
import app.ads.VisibilityListener;
import app.search.RefreshCallback;
import app.ui.ViewUtils;
import app.ui.listeners.ListListener;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Schedule;

/**
 * SearchFragment's callback sink, the twin of StationCallbacks: 0 is the train screen's result, 1
 * the picked date, 4 the native slot's visibility request, 5 the banner worker's refresh and 6 a
 * train row click. The methods do not look at the type.
 */
public final class SearchCallback implements
        ListListener, VisibilityListener, Refreshable, RefreshCallback, ActivityResultCallback {

    public final int type; public final SearchFragment fragment;
    public SearchCallback(SearchFragment sf, int type) { this.type=type; fragment=sf; }

    /**
     * RESULT_OK comes back when a stop's board was chosen on the train screen, which may also have
     * turned filters on. The ends are read back from storage and searched again, as the board does
     * on its own result; the chosen station is already saved, so the board reloads it too and is
     * brought to front.
     */
    @Override
    public void onActivityResult(Object result) { SearchFragment sf=fragment;
        // Any code other than RESULT_OK leaves the search unchanged; getFragmentAt(0) is the
        // pager's first page, which is forwarded to only when it is a StationFragment.
        if(sf.getHostActivity() != null && ((ActivityResult) result).getResultCode() == Activity.RESULT_OK) { Main main=(Main) sf.activityCallback; Fragment board=main.getFragmentAt(0);
            // New STN objects are filled by loadSearchFrom and loadSearchTo instead of being read
            // from the result Intent.
            sf.fromStation=new STN(); sf.fromStation.loadSearchFrom(); sf.showFromName(sf.fromStation);
            sf.toStation=new STN(); sf.toStation.loadSearchTo(); sf.showToName(sf.toStation); sf.updateUi(true);
            // The same result object is forwarded, so StationCallbacks sees the same RESULT_OK and
            // reloads its station from storage.
            if(board instanceof StationFragment) new StationCallbacks((StationFragment) board, 7).onActivityResult(result);
            // The pager moves to page 0 only after both the search and the board have started
            // reloading.
            main.viewPager.setCurrentItem(0); }
    }

    @Override
    public void onDateChanged(String date) { SearchFragment sf=fragment;
        // The date is stored under "date_sea" before reloadSchedule runs.
        if(sf.getHostActivity() != null) { Prefs.N("date_sea",date); sf.reloadSchedule(); }
    }

    @Override
    public void onVisibilityChanged(boolean force) { SearchFragment sf=fragment;
        // Runs when the "expand_1" flag is set or the caller forces it; an open container stays open.
        if(sf.getHostActivity() != null && (Prefs.d.getBoolean("expand_1",false)||force)) {
            // The native slot is unpaused before the container opens, the reverse of what
            // AppBarOffsetListener kind 0 does when the bar collapses.
            if(sf.nativeViewModel!=null){NativeAdSlot s=sf.nativeViewModel.dataSource;if(s!=null)s.paused=false;}
            if(sf.adContainer.getVisibility()==View.GONE) sf.animateSlide(sf.adContainer);
            // The bar is expanded without animation and the scroll container moved to y 50; each
            // step is skipped when its view is absent.
            if(sf.appBar!=null){sf.appBar.setExpanded(true,false);if(sf.scrollContainer!=null)sf.scrollContainer.smoothScrollTo(0,50);} }
    }

    @Override
    public void refresh() { SearchFragment sf=fragment;
        // Expands only in portrait with the "expand" flag set; without an app bar the request is
        // left on the banner worker.
        if(sf.getHostActivity() != null && Prefs.d.getBoolean("expand",false) && sf.getHostActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            // With neither an app bar nor a banner worker, the request is dropped.
            if(sf.appBar!=null) sf.appBar.setExpanded(true,true); else if(sf.bannerViewModel!=null) { NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.expandRequested=true; } }
    }

    @Override
    public void onItemClick(int pos, View view, Object obj) { SearchFragment sf=fragment;
        // A detached fragment, a null item or a click that ViewUtils.isRapidClick rejects opens
        // nothing; the train goes into the Intent as the "trn" extra.
        if(sf.getHostActivity()!=null&&ViewUtils.isRapidClick()&&obj!=null) { Intent i=new Intent(sf.getHostActivity(), Schedule.class); i.putExtra("trn",(TRN)obj);
            // With "wnd" set the train opens through the launcher, so a result can come back.
            if(!Prefs.d.getBoolean("wnd",false)) sf.startActivity(i); else sf.permissionLauncher.launch(i); }
    }
}
