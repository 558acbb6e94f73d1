/*
 * Observes Schedule-screen LiveData, with kind choosing the value type: 0 and 2 take a NatObj
 * native ad, 1 a NatFull full native ad, and any other kind a StopsResult. The ad branches fill or
 * collapse the native ad containers and the close button, and record when an ad has been viewed.
 * Kind 0 also re-registers a network callback while offline. The stops branch chooses between the
 * stop list, a loading bar and a message, and adds a saved-data badge for local results.
 */
package app.ui.listeners;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;

import app.ads.NetworkHelper;
import app.dispatch.CallbackDispatcher;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.NatObj;
import com.weldalin.railwayservice.model.StopsResult;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.weldalin.railwayservice.ui.viewmodel.NatFullViewModel;

public final class ScheduleObserver implements Observer
{
    public final Schedule schedule;

    public final int kind;

    public ScheduleObserver(Schedule schedule, int kind)
    {
        this.kind = kind;
        this.schedule = schedule;
    }

    @Override
    public final void onChanged(Object obj)
    {
        switch(kind) {
            case 0:
                NatObj nObj = (NatObj)obj;
                // The close button is hidden for a non-closable ad before the show checks, so it
                // stays hidden even when the ad is then skipped.
                if (nObj != null && !nObj.isClosable() && schedule.closeButton != null) schedule.closeButton.setVisibility(View.GONE);

                // Skips when there is no ad or when getBoolean("nat_2", true) on Prefs.d is false.
                if (nObj == null || nObj.getNativeAd() == null || !com.bumptech.glide.Prefs.d.getBoolean("nat_2", true)) break;
                schedule.showNativeAd(nObj);
                // While offline, any earlier Schedule.networkCallback is unregistered before a new
                // CallbackDispatcher (kind 4, holding this ad) is registered. The field is static,
                // so at most one such callback stays recorded for all Schedule instances.
                if (!NetworkHelper.isConnected(schedule)) {
                    if (Schedule.networkCallback != null) {
                        NetworkHelper.unregisterCallback(schedule, Schedule.networkCallback);
                    }

                    Schedule.networkCallback = NetworkHelper.registerCallback(schedule, new CallbackDispatcher(4, schedule, nObj));
                }

                break;
            case 1:
                NatFullViewModel.NatFull nFull = (NatFullViewModel.NatFull)obj;
                schedule.getClass();
                if (nFull == null) break;
                // With an ad present: enable the right container, let the left container wrap its
                // content, attach the ad, and hide the refresh bar and the label.
                if (nFull.getNativeAd() != null) {
                    schedule.adContainerRight.setEnabled(true);
                    ViewGroup.LayoutParams leftParams = schedule.adContainerLeft.getLayoutParams();
                    leftParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    schedule.adContainerLeft.setLayoutParams(leftParams);
                    schedule.getNativeAdView().setNativeAd(nFull.getNativeAd());
                    schedule.getNativeAdView().setVisibility(View.VISIBLE);
                    schedule.refreshBar.setVisibility(View.GONE);
                    schedule.adLabel.setVisibility(View.GONE);
                    // isHidden decides between expanded and collapsed. For a visible ad, the first
                    // LiveData value not yet viewed stores the current time under
                    // "natfull_last_show", is marked viewed and reports "nat=loaded 2". Later
                    // emissions of that value are not counted again.
                    if (!nFull.isHidden()) {
                        schedule.expandArrow.setRotation(0.0F);
                        NatFullViewModel.NatFull full = (NatFullViewModel.NatFull)schedule.fullNativeAdViewModel.fullAdLiveData.getValue();
                        if (full != null && !full.isViewed()) {
                            com.bumptech.glide.Prefs.putLong("natfull_last_show", System.currentTimeMillis());
                            full.setViewed(true);
                            schedule.fullNativeAdViewModel.reportAdStatus("nat=loaded 2");
                        }
                    } else {
                        schedule.expandArrow.setRotation(180.0F);
                        schedule.fullNativeAdViewModel.pauseAdVideo(true);
                        schedule.getNativeAdView().setVisibility(View.GONE);
                    }
                } else if (nFull.isInit()) {
                    ViewGroup.LayoutParams leftParams = schedule.adContainerLeft.getLayoutParams();
                    leftParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                    schedule.adContainerLeft.setLayoutParams(leftParams);
                    schedule.refreshBar.setVisibility(View.GONE);
                    schedule.adLabel.setVisibility(View.GONE);
                    schedule.getNativeAdView().setVisibility(View.GONE);
                    if (!com.bumptech.glide.Prefs.d.getBoolean("natsm_2", true)) {
                        schedule.adContainerLeft.setVisibility(View.GONE);
                    } else {
                        schedule.nativeAdLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 2:
                NatObj nObj2 = (NatObj)obj;
                schedule.getClass();
                if (nObj2 != null && !nObj2.isClosable() && schedule.closeButton != null) schedule.closeButton.setVisibility(View.GONE);

                // Compared with kind 0, this branch also requires canShow and checks the "nat2"
                // key rather than "nat_2".
                if (nObj2 == null || nObj2.getNativeAd() == null || !nObj2.canShow() || !com.bumptech.glide.Prefs.d.getBoolean("nat2", true))
                    break;
                // viewedUid stops a re-emission of the same ad from rebinding it. Only a new uid
                // binds the ad, slides the layout in if it was gone and, for an ad not yet viewed,
                // binds it through the worker when one exists.
                if (!schedule.viewedUid.equals(nObj2.getUid())) {
                    schedule.viewedUid = nObj2.getUid();
                    schedule.getNativeAdView().setNativeAd(nObj2.getNativeAd());
                    schedule.adLabel.setVisibility(View.GONE);
                    schedule.getNativeAdView().setVisibility(View.VISIBLE);
                    if (schedule.nativeAdLayout.getVisibility() == View.GONE) {
                        schedule.slideView(schedule.nativeAdLayout);
                    }

                    if (!nObj2.isViewed()) {
                        if (schedule.nativeAdViewModel.worker != null) schedule.nativeAdViewModel.worker.bindView(schedule.getNativeAdView(), nObj2);
                    }
                }

                // This runs even for an ad uid that is already shown, so a closable ad always
                // brings the close button back.
                if (nObj2.isClosable() && schedule.closeButton != null) {
                    schedule.closeButton.setVisibility(View.VISIBLE);
                }

                break;
            default:
                StopsResult result = (StopsResult)obj;
                schedule.getClass();
                // An error wins over any stops. "timeout" shows timeout; otherwise isNetwork true
                // shows error_server and false shows offline.
                if (result.getError() != null) {
                    schedule.stopsList.setVisibility(View.GONE);
                    schedule.loadingBar.setVisibility(View.GONE);
                    schedule.detailText.setVisibility(View.VISIBLE);
                    schedule.badgeText.setVisibility(View.GONE);
                    if (result.getError().equals("timeout")) {
                        schedule.detailText.setText(R.string.timeout);
                    } else if (result.isNetwork()) {
                        schedule.detailText.setText(R.string.error_server);
                    } else {
                        schedule.detailText.setText(R.string.offline);
                    }
                } else if (result.getStops() != null) {
                    schedule.stopsAdapter.stops = result.getStops();
                    schedule.stopsAdapter.notifyDataSetChanged();
                    schedule.stopsAdapter.trn = result.getTrn();
                    // Scrolls at most once per result: setLoaded(true) blocks a repeat scroll when
                    // the same result is emitted again. A getScrollto of -1 or less skips
                    // scrolling.
                    if (!result.isLoaded() && result.getScrollto() > -1) {
                        result.setLoaded(true);
                        schedule.stopsList.scrollToPosition(result.getScrollto());
                    }

                    if (!result.getStops().isEmpty()) {
                        schedule.loadingBar.setVisibility(View.GONE);
                        schedule.detailText.setVisibility(View.GONE);
                        schedule.stopsList.setVisibility(View.VISIBLE);
                        schedule.stopsList.scheduleLayoutAnimation();
                        // A local result shows a badge made of saved_data and the result date
                        // formatted by Prefs.formatDateTime. A network result hides the badge.
                        if (result.isLocal()) {
                            schedule.badgeText.setText(schedule.getString(R.string.saved_data) + ": " + com.bumptech.glide.Prefs.formatDateTime(result.getResultDate()));
                            schedule.badgeText.setVisibility(View.VISIBLE);
                        } else {
                            schedule.badgeText.setVisibility(View.GONE);
                        }
                    } else {
                        schedule.stopsList.setVisibility(View.GONE);
                        schedule.loadingBar.setVisibility(View.GONE);
                        schedule.detailText.setVisibility(View.VISIBLE);
                        schedule.badgeText.setVisibility(View.GONE);
                        // An empty stop list reads no_stops when isNetwork is true and offline
                        // when it is false.
                        if (result.isNetwork()) {
                            schedule.detailText.setText(R.string.no_stops);
                        } else {
                            schedule.detailText.setText(R.string.offline);
                        }
                    }
                                
                } else {
                    schedule.stopsList.setVisibility(View.GONE);
                    schedule.loadingBar.setVisibility(View.GONE);
                    schedule.detailText.setVisibility(View.VISIBLE);
                    schedule.badgeText.setVisibility(View.GONE);
                    // With neither an error nor a stop list, isNetwork chooses between
                    // error_server and offline.
                    if (result.isNetwork()) {
                        schedule.detailText.setText(R.string.error_server);
                    } else {
                        schedule.detailText.setText(R.string.offline);
                    }
                }              
        }
    }
}
