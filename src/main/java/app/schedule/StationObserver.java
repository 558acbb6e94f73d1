/*
 * Updates StationFragment's views from one of four LiveData streams, and each instance serves only
 * the stream fixed by type at construction. Types 0 and 1 drive the native ad slot and its close
 * button. Type 2 switches between the departures list and the status text according to the result.
 * The default type stores a newly chosen station and starts its schedule load. Every branch first
 * checks getSafeActivity and does nothing when it is null, so values delivered after the fragment
 * has lost its activity are dropped.
 */
package app.schedule;

import androidx.lifecycle.Observer;

import app.ads.NativeAdManager;
import app.ads.NetworkHelper;
import app.dispatch.CallbackDispatcher;
import app.railway.TrainListAdapter;
import app.state.WorkerViewModel;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.NatObj;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.ads.nativetemplates.TemplateView;

import java.util.ArrayList;
import com.weldalin.railwayservice.R;

/**
 * LiveData observer for StationFragment, where type fixes what obj is. Types 0 and 1 get a NatObj,
 * type 2 a ScheduleResult, and any other type an STN.
 */
public final class StationObserver implements Observer {
    /**
     * type only picks the branch, so the LiveData this observer is attached to must deliver what
     * that branch casts to.
     */
    public final int type; public final StationFragment fragment;
    public StationObserver(StationFragment sf, int type) { this.type=type; fragment=sf; }

    @Override
    public final void onChanged(Object obj) {
        switch (type) {
            // Type 0 shows the ad only when the NatObj carries a native ad and the "nat_0" flag is
            // true, which defaults to false; showNativeAd does the showing.
            case 0: { final NatObj nat = (NatObj) obj; final StationFragment sf=fragment;
                // The close button follows isClosable. A null NatObj leaves the button unchanged.
                if(sf.getSafeActivity() != null) { if(nat!=null&&!nat.isClosable()&&sf.closeAdButton!=null) sf.closeAdButton.setVisibility(android.view.View.GONE);
                    if(nat!=null&&nat.isClosable()&&sf.closeAdButton!=null) sf.closeAdButton.setVisibility(android.view.View.VISIBLE);
                    if(nat!=null&&nat.getNativeAd()!=null&&Prefs.d.getBoolean("nat_0",false)){sf.showNativeAd(nat);
                        // without a connection, wait for the network before showing the ad again
                        if(!NetworkHelper.isConnected(sf.getSafeActivity())){ if(StationFragment.networkCallback!=null) NetworkHelper.unregisterCallback(sf.getSafeActivity(),StationFragment.networkCallback);
                            // networkCallback is static, so unregistering the old one before
                            // replacing it keeps a single registration across all fragment
                            // instances.
                            StationFragment.networkCallback=NetworkHelper.registerCallback(sf.getSafeActivity(),new CallbackDispatcher(8,sf,nat)); } }}
                break; }
            // Type 1 hides a non-closable ad's button first. It goes on only when the ad exists,
            // canShow is true and the "nat" flag holds, which defaults to true.
            case 1: { final NatObj nat = (NatObj) obj; final StationFragment sf=fragment;
                if(sf.getSafeActivity() != null) { if(nat!=null&&!nat.isClosable()&&sf.closeAdButton!=null)sf.closeAdButton.setVisibility(android.view.View.GONE);
                    if(nat!=null&&nat.getNativeAd()!=null&&nat.canShow()&&Prefs.d.getBoolean("nat",true)){
                        // Views are rebuilt only when the uid differs from lastAdUid, so a
                        // redelivered ad is not bound again.
                        if(!sf.lastAdUid.equals(nat.getUid())){ sf.getNativeAdView(true).setVisibility(android.view.View.GONE); sf.getNativeAdView(false).setVisibility(android.view.View.GONE); sf.lastAdUid=nat.getUid();
                            // Both ad views are hidden before the active template is filled and
                            // shown, so only one template is visible at a time. When vm.worker is
                            // null, the template is still filled but bindView is skipped.
                            sf.getActiveTemplateView().setNativeAd(nat.getNativeAd()); sf.adLabel.setVisibility(android.view.View.GONE); sf.getActiveTemplateView().setVisibility(android.view.View.VISIBLE);
                            // toggleSlide runs only while the container is GONE, so a container
                            // that is already shown is not toggled away again.
                            if(sf.adContainer.getVisibility()==android.view.View.GONE)sf.toggleSlide(sf.adContainer);
                            // bindView runs only for ads that have not been viewed yet.
                            if(!nat.isViewed()){ WorkerViewModel vm=sf.bannerViewModel; TemplateView view=sf.getActiveTemplateView(); NativeAdManager mgr=vm.worker; if(mgr!=null) mgr.bindView(view,nat); } }
                        // Here the close button appears only while "natsm_0" is false, and that
                        // flag defaults to true.
                        if(nat.isClosable()&&sf.closeAdButton!=null&&!Prefs.d.getBoolean("natsm_0",true)) sf.closeAdButton.setVisibility(android.view.View.VISIBLE); }}
                break; }
            // result must be non-null, because getError is called on it without a check. The
            // branch ends in one of four states: a filled list, an empty list, a null train list,
            // or an error text.
            case 2: { final ScheduleResult result = (ScheduleResult) obj; final StationFragment sf=fragment;
                if(sf.getSafeActivity() != null) {
                    // With no error text, a null train list still counts as a failure: isNetwork
                    // picks the server-error message, otherwise the offline message is shown.
                    if(result.getError()==null){
                        // The adapter gets a copy of the list, so later changes to the result's
                        // list do not reach it.
                        if(result.getTrains()!=null){ TrainListAdapter adapter=sf.departureAdapter; ArrayList trains=result.getTrains(); adapter.items=new ArrayList<>(trains); adapter.notifyDataSetChanged();
                            // setLoaded(true) runs first, so the scroll happens once per result. A
                            // scrollto of -1 or less means there is no target.
                            if(result.notLoaded()&&result.getScrollto()>-1){result.setLoaded(true);sf.departuresList.scrollToPosition(result.getScrollto());}
                            // A non-empty list hides the spinner and the status and animates the
                            // list in. An empty list hides the list, shows the status text and
                            // calls validateSelection with the origin station and false.
                            if(!result.getTrains().isEmpty()){sf.progressBar.setVisibility(android.view.View.GONE);sf.statusText.setVisibility(android.view.View.GONE);sf.infoText.setVisibility(android.view.View.VISIBLE);sf.departuresList.setVisibility(android.view.View.VISIBLE);sf.departuresList.scheduleLayoutAnimation();
                                // Local results put a label and date before the count, e.g.
                                // "label: date | 12". Other results show only the count, e.g.
                                // "12".
                                if(result.isLocal()) sf.infoText.setText(sf.getStringSafe(R.string.saved_data) + ": " + Prefs.formatDateTime(result.getResultDate()) + " | " + String.format("%d",result.getTrains().size()));
                                else sf.infoText.setText(String.format("%d",result.getTrains().size()));
                                // The chip and Main's second badge change only when the result
                                // carries at least one message. sf.activity must be a Main, or the
                                // cast throws.
                                if(result.getMessagesCount()>0){sf.mainChip.setVisibility(android.view.View.VISIBLE);((Main)sf.activity).updateSecondBadge(result.getMessagesCount());} }
                            else{sf.departuresList.setVisibility(android.view.View.GONE);sf.progressBar.setVisibility(android.view.View.GONE);sf.statusText.setVisibility(android.view.View.VISIBLE);sf.infoText.setVisibility(android.view.View.GONE);sf.validateSelection(result.getStn_from(),false);} }
                        else{sf.departuresList.setVisibility(android.view.View.GONE);sf.progressBar.setVisibility(android.view.View.GONE);sf.statusText.setVisibility(android.view.View.VISIBLE);sf.infoText.setVisibility(android.view.View.GONE);if(result.isNetwork())sf.statusText.setText(sf.getStringSafe(R.string.error_server));else sf.statusText.setText(sf.getStringSafe(R.string.offline));} }
                    else{sf.departuresList.setVisibility(android.view.View.GONE);sf.progressBar.setVisibility(android.view.View.GONE);sf.statusText.setVisibility(android.view.View.VISIBLE);sf.infoText.setVisibility(android.view.View.GONE);
                        // The error text "timeout" gets its own message, checked before isNetwork.
                        if(result.getError().equals("timeout"))sf.statusText.setText(sf.getStringSafe(R.string.timeout));else if(result.isNetwork())sf.statusText.setText(sf.getStringSafe(R.string.error_server));else sf.statusText.setText(sf.getStringSafe(R.string.offline)); } }
                break; }
            // Every type other than 0, 1 and 2 lands here, and obj must be an STN or null.
            // sf.station is assigned first, so updateStationHeader and loadSchedule both get the
            // new station.
            default: { final STN st = (STN) obj; final StationFragment sf=fragment;
                // A non-null station is saved and its schedule loaded. A null station shows a
                // status message instead of the list.
                if(sf.getSafeActivity() != null) { if(st!=null){sf.station=st;st.saveStation();sf.updateStationHeader(sf.station);sf.loadSchedule(sf.station,true);}
                    else{sf.progressBar.setVisibility(android.view.View.GONE);sf.statusText.setVisibility(android.view.View.VISIBLE);sf.statusText.setText(sf.getStringSafe(R.string.no_start_station));} }
                break; }
        }
    }
}
