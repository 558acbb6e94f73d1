/*
 * Receives StationFragment's callbacks from the train screen, the ad objects, a list click, a date
 * pick and two completion hooks, and applies each one to the fragment's views. Every method
 * returns without acting once getSafeActivity gives null, so a late callback after detach does
 * nothing. The train screen's RESULT_OK rebuilds the station from storage; both that path and a
 * date pick end in reloadSchedule.
 */
package app.schedule;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.ads.ActionCallback;
import app.ads.NativeAdManager;
import app.ads.NativeAdSlot;
import app.ads.Refreshable;
import app.ads.VisibilityListener;
import app.ui.listeners.ListListener;
import app.search.OnDoneCallback;
import app.search.RefreshCallback;
import app.ui.ViewUtils;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.weldalin.railwayservice.R;

/**
 * Shared callback sink for StationFragment. Type matters only in onDone; every other method
 * behaves the same for all types.
 */
public final class StationCallbacks implements
        ListListener, VisibilityListener, Refreshable, ActionCallback, OnDoneCallback, RefreshCallback, ActivityResultCallback {

    public final int type; public final StationFragment fragment;
    public StationCallbacks(StationFragment sf, int type) { this.type=type; fragment=sf; }

    @Override
    public void onActivityResult(Object result) {
        // Besides its own launcher, SearchCallback reaches this method by forwarding the train
        // screen's result with type 7.
        final ActivityResult activityResult = (ActivityResult) result; final StationFragment sf=fragment;
        // Only RESULT_OK reloads. Any other result code leaves the current station and list as
        // they are.
        if(sf.getSafeActivity() != null) { if(activityResult.getResultCode() == Activity.RESULT_OK) {
            // The list, info text and chip are hidden and the progress bar shown before the
            // reload, so stale departures are not visible while the new ones load.
            sf.statusText.setVisibility(View.GONE); sf.progressBar.setVisibility(View.VISIBLE);
            sf.departuresList.setVisibility(View.GONE); sf.infoText.setVisibility(View.GONE);
            sf.mainChip.setVisibility(View.GONE);
            // The station is rebuilt from storage, not taken from the result. The header changes
            // only when a name was loaded, but the schedule reloads either way.
            sf.station=new STN(); sf.station.loadStation();
            if(sf.station.getName()!=null) sf.updateStationHeader(sf.station);
            sf.reloadSchedule();
        }}
    }

    @Override
    public void onVisibilityChanged(boolean force) { StationFragment sf=fragment;
        // Runs when the "expand_0" flag is set or the caller forces it.
        if(sf.getSafeActivity() != null) { if(Prefs.d.getBoolean("expand_0",false)||force) {
            // The native slot is unpaused before the container opens.
            if(sf.nativeViewModel!=null){NativeAdSlot s=sf.nativeViewModel.dataSource;if(s!=null)s.paused=false;}
            // toggleSlide is called only while the container is GONE, so repeated calls never
            // close an open container.
            if(sf.adContainer.getVisibility()==View.GONE) sf.toggleSlide(sf.adContainer);
            // The bar is expanded without animation and the scroll view moved to y 50; each step
            // is skipped when its view is absent.
            if(sf.appBar!=null){sf.appBar.setExpanded(true,false);if(sf.nestedScrollView!=null)sf.nestedScrollView.smoothScrollTo(0,50);}
            else if(sf.nativeViewModel!=null){NativeAdSlot s=sf.nativeViewModel.dataSource;} }}
    }

    /**
     * For example, type 4 shows featured_ic, while type 7 or any other value shows favourite_ic.
     */
    @Override public void onDone() { StationFragment sf=fragment;
        switch (type) {
            // Type 4 sets one logo resource, and every other type sets the other.
            case 4: { if(sf.getSafeActivity() != null) sf.logoImage.setImageResource(R.drawable.featured_ic); break; }
            default: { if(sf.getSafeActivity() != null) sf.logoImage.setImageResource(R.drawable.favourite_ic); break; }
        }
    }

    /**
     * The work is posted to the UI thread because UiTask touches views and dialogs.
     */
    @Override public void onComplete() { final StationFragment sf=fragment; if(sf.getSafeActivity()!=null) sf.getSafeActivity().runOnUiThread(new UiTask(sf,1)); }
    @Override public void refresh()    { StationFragment sf=fragment;
        // Expands only in portrait with the "expand" flag set. Without an app bar, the request is
        // left on the banner manager instead.
        if(sf.getSafeActivity() != null) { if(Prefs.d.getBoolean("expand",false)&&sf.getSafeActivity().getResources().getConfiguration().orientation==Configuration.ORIENTATION_PORTRAIT) {
            // With no app bar, the request is stored on the banner worker as expandRequested, and
            // dropped when the worker is null.
            if(sf.appBar!=null) sf.appBar.setExpanded(true,true); else { NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.expandRequested=true; } }}
    }

    @Override public void onItemClick(int pos, View view, Object obj) { StationFragment sf=fragment;
        // A detached fragment, a null item or a click that ViewUtils.isRapidClick rejects opens
        // nothing; the train goes into the Intent as the "trn" extra.
        if(sf.getSafeActivity()!=null&&ViewUtils.isRapidClick()&&obj!=null) { Intent i=new Intent(sf.getSafeActivity(), Schedule.class); i.putExtra("trn",(TRN)obj);
            // With the "wnd" flag set, the train opens through activityLauncher so a result can
            // come back. Otherwise it opens with a plain startActivity.
            if(!Prefs.d.getBoolean("wnd",false)) sf.startActivity(i); else sf.activityLauncher.launch(i); }
    }

    /**
     * Same shape as SearchCallback.onDateChanged but with its own key, so the station board and
     * the search each keep their own date.
     */
    @Override public void onDateChanged(String date) { StationFragment sf=fragment;
        // The date is stored under "date_stn" before reloadSchedule runs.
        if(sf.getSafeActivity() != null) { Prefs.N("date_stn",date); sf.reloadSchedule(); }
    }
}
