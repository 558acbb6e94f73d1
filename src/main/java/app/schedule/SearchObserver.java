/*
 * Applies LiveData updates to SearchFragment's views, picking the branch by the type fixed at
 * construction. Type 0 turns a ScheduleResult into the train list with its count and messages
 * badge, an empty-route explanation, or an error text. Types 1 and 2 bind a NatObj to the native
 * slot and to the banner's native view. Every update is dropped once the fragment has no host
 * activity.
 */
package app.schedule;

import android.view.View;

import androidx.lifecycle.Observer;

import app.ads.NativeAdManager;
import app.ads.NetworkHelper;
import app.dispatch.CallbackDispatcher;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.NatObj;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.ui.activity.Main;

import java.util.ArrayList;
import com.weldalin.railwayservice.R;

/**
 * LiveData observer for SearchFragment, the twin of StationObserver: type 0 gets the ScheduleResult
 * of a search, type 1 the native slot's NatObj and type 2 the banner worker's NatObj.
 */
public final class SearchObserver implements Observer {
    public final int type; public final SearchFragment fragment;
    public SearchObserver(SearchFragment sf, int type) { this.type=type; fragment=sf; }

    @Override
    public final void onChanged(Object obj) {
        final SearchFragment sf = fragment;
        if(sf.getHostActivity() == null) return;
        switch (type) {
            case 0: { final ScheduleResult result = (ScheduleResult) obj;
                sf.loadingBar.setVisibility(View.GONE);
                // The train list is copied before it reaches the adapter, so later changes to the
                // result's own list do not show up in the adapter.
                if(result.getError()==null && result.getTrains()!=null){ ArrayList trains=result.getTrains(); sf.resultAdapter.items=new ArrayList<>(trains); sf.resultAdapter.notifyDataSetChanged();
                    // A scrollto of -1 or less means no target; setLoaded keeps it to one scroll per result.
                    if(result.notLoaded()&&result.getScrollto()>-1){result.setLoaded(true);sf.resultList.scrollToPosition(result.getScrollto());}
                    // The layout animation is scheduled on every non-empty result, so each new
                    // search animates its rows in again.
                    if(!trains.isEmpty()){sf.messageText.setVisibility(View.GONE);sf.statusText.setVisibility(View.VISIBLE);sf.resultList.setVisibility(View.VISIBLE);sf.resultList.scheduleLayoutAnimation();
                        // Cached results put a label and their date before the count, e.g. "label: date | 12".
                        if(result.isLocal()) sf.statusText.setText(sf.getStringSafe(R.string.saved_data) + ": " + Prefs.formatDateTime(result.getResultDate()) + " | " + String.format("%d",trains.size()));
                        else sf.statusText.setText(String.format("%d",trains.size()));
                        // This branch only shows the chip and the badge and never hides them;
                        // ControlClickListener's swap case is what hides them.
                        if(result.getMessagesCount()>0){sf.filterAllChip.setVisibility(View.VISIBLE);((Main)sf.activityCallback).updateFirstBadge(result.getMessagesCount());} }
                    // No trains: the filter check writes why into messageText.
                    else{sf.resultList.setVisibility(View.GONE);sf.messageText.setVisibility(View.VISIBLE);sf.statusText.setVisibility(View.GONE);sf.checkRouteAvailable(sf.fromStation,sf.toStation,false);}
                    break; }
                // Reached only when the result has an error or no train list, since the success
                // path breaks out above.
                sf.resultList.setVisibility(View.GONE);sf.messageText.setVisibility(View.VISIBLE);sf.statusText.setVisibility(View.GONE);
                // "timeout" has its own text; otherwise a network result means a server error, else no connection.
                if("timeout".equals(result.getError()))sf.messageText.setText(sf.getStringSafe(R.string.timeout));else if(result.isNetwork())sf.messageText.setText(sf.getStringSafe(R.string.error_server));else sf.messageText.setText(sf.getStringSafe(R.string.offline));
                break; }
            case 1: { final NatObj nat = (NatObj) obj;
                // The close button follows isClosable on every update, even when the ad itself is
                // not shown below.
                if(nat!=null&&sf.adCloseButton!=null) sf.adCloseButton.setVisibility(nat.isClosable()?View.VISIBLE:View.GONE);
                // The ad shows only when NatObj carries one and the "nat_1" lookup, with true
                // passed as its fallback, returns true.
                if(nat!=null&&nat.getNativeAd()!=null&&Prefs.d.getBoolean("nat_1",true)){sf.showNativeAd(nat);
                    // Offline, the ad is shown again once the network is back; the static handle keeps one registration.
                    if(!NetworkHelper.isConnected(sf.getHostActivity())){ if(SearchFragment.adLoadHandle!=null) NetworkHelper.unregisterCallback(sf.getHostActivity(),SearchFragment.adLoadHandle);
                        SearchFragment.adLoadHandle=NetworkHelper.registerCallback(sf.getHostActivity(),new CallbackDispatcher(6,sf,nat)); } }
                break; }
            default: { final NatObj nat = (NatObj) obj;
                // Here only a non-closable ad hides the button at once; a closable one waits for
                // the checks at the end of this case.
                if(nat!=null&&!nat.isClosable()&&sf.adCloseButton!=null) sf.adCloseButton.setVisibility(View.GONE);
                if(nat!=null&&nat.getNativeAd()!=null&&nat.canShow()&&Prefs.d.getBoolean("nat",true)){
                    // Views are rebuilt only for a new uid, so a redelivered ad is not bound again.
                    if(!sf.lastNativeUid.equals(nat.getUid())){ sf.getAdView(true).setVisibility(View.GONE); sf.getAdView(false).setVisibility(View.GONE); sf.lastNativeUid=nat.getUid();
                        sf.getNativeView().setNativeAd(nat.getNativeAd()); sf.adLabel.setVisibility(View.GONE); sf.getNativeView().setVisibility(View.VISIBLE);
                        if(sf.adContainer.getVisibility()==View.GONE) sf.animateSlide(sf.adContainer);
                        // An ad that is already viewed is shown but not bound to the banner worker
                        // again.
                        if(!nat.isViewed()){ NativeAdManager mgr=sf.bannerViewModel.worker; if(mgr!=null) mgr.bindView(sf.getNativeView(),nat); } }
                    // As in showNativeAd, the close button is shown only while "natsm_1" is false.
                    if(nat.isClosable()&&sf.adCloseButton!=null&&!Prefs.d.getBoolean("natsm_1",true)) sf.adCloseButton.setVisibility(View.VISIBLE); }
                break; }
        }
    }
}
