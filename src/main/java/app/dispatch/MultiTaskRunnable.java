/*
 * Runs one of four jobs chosen by mode, using five untyped argument fields whose meaning each
 * branch sets by its casts. Modes 0 to 2 read a cached JSON file and parse it with Gson into a
 * local ScheduleResult or StopsResult, or build a 'nodata' error result, then hand it to the UI
 * thread. Modes 1 and 2 then swap the network-availability callback stored on the request state
 * for a new DelegatingHandler. The default branch builds a Google Mobile Ads banner, anchors an
 * existing view above it in a ConstraintLayout and picks its size from stored preferences.
 */
package app.dispatch;

import app.ads.BannerAdLoader;
import app.ads.NetworkAvailableCallback;
import app.ads.BannerAdListener;
import app.ads.NetworkHelper;
import com.google.gson.Gson;
import androidx.constraintlayout.widget.ConstraintLayout;
import app.ui.listeners.PendingStopsRequest;
import app.task.TaskRunner;
import androidx.appcompat.app.AppCompatActivity;

import android.content.res.Configuration;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.StopsResult;
import com.weldalin.railwayservice.model.TRN;
import com.weldalin.railwayservice.ui.activity.Schedule;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.List;

public final class MultiTaskRunnable implements Runnable {
    /**
     * 0 reads a cached schedule between two stations, 1 cached train stops, 2 a cached
     * single-station schedule; any other value sets up the banner.
     */
    public final int mode;

    // Shared fields across modes
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;

    /**
     * Convenience constructor for mode 2. liveData goes to arg3 and activity to arg4, matching the
     * casts in case 2 rather than the parameter order.
     */
    public MultiTaskRunnable(BoardRequestState requestState, STN stnFrom, FragmentActivity activity,
                             MutableLiveData liveData, CallbackDispatcher callback) {
        this.mode = 2;
        this.arg1 = requestState;
        this.arg2 = stnFrom;
        this.arg4 = activity;
        this.arg3 = liveData;
        this.arg5 = callback;
    }

    /**
     * General constructor. For mode 0 the order is request state, from-station, to-station,
     * activity, forwarder; for the banner branch it is loader, activity, unit id, parent view,
     * container.
     */
    public MultiTaskRunnable(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5, int mode) {
        this.mode = mode;
        this.arg1 = arg1;
        this.arg2 = arg2;
        this.arg3 = arg3;
        this.arg4 = arg4;
        this.arg5 = arg5;
    }

    @Override
    public void run() {
        switch(mode) {
            case 0: // Cached schedule between two stations
                ScheduleRequestState requestState = (ScheduleRequestState) arg1;
                STN stnFrom = (STN) arg2;
                STN stnTo = (STN) arg3;
                FragmentActivity activity = (FragmentActivity) arg4;
                ResultForwarder forwarder = (ResultForwarder) arg5;

                // Stays empty when the read throws, which leads to the 'nodata' result.
                String responseData = "";

                try {
                    String cacheKey = requestState.cacheFileName;
                    String cacheLocation = Prefs.cachePath(cacheKey);
                    responseData = Prefs.readFile(cacheLocation);
                } catch (Exception ignored) {
                }

                ScheduleResult result;

                if (!responseData.isEmpty()) {
                    result = new Gson().fromJson(responseData, ScheduleResult.class);
                    result.setLocal(true);
                } else {
                    result = new ScheduleResult();
                    result.setError("nodata");
                }

                // Network is false because the data comes from disk. Stations are set on both
                // branches, so an error result still says which stations it was for.
                result.setNetwork(false);
                result.setStn_from(stnFrom);
                result.setStn_to(stnTo);

                // Delivery goes through ResultDeliveryTask on the UI thread and then
                // ResultForwarder, which drops the result if the call was canceled.
                ResultDeliveryTask postTask = new ResultDeliveryTask(forwarder, result, 0);
                activity.runOnUiThread(postTask);
                break;

            case 1: // Cached stops of a train
                StopsRequestState stopsState = (StopsRequestState) arg1;
                TRN trn = (TRN) arg2;
                Schedule schedule = (Schedule) arg3;
                MutableLiveData stopsLiveData = (MutableLiveData) arg4;
                // Wrapped in a DelegatingHandler with code 1 once the cached stops have been
                // posted.
                PendingStopsRequest callback = (PendingStopsRequest) arg5;

                String stopsData = "";

                try {
                    String stopsCacheKey = stopsState.cacheFileName;
                    String stopsCacheLocation = Prefs.cachePath(stopsCacheKey);
                    stopsData = Prefs.readFile(stopsCacheLocation);
                } catch (Exception ignored) {
                }

                StopsResult stopsResult;

                if (!stopsData.isEmpty()) {
                    stopsResult = new Gson().fromJson(stopsData, StopsResult.class);
                    stopsResult.setLocal(true);
                    stopsResult.setNetwork(false);
                } else {
                    stopsResult = new StopsResult();
                    stopsResult.setError("nodata");
                }

                stopsResult.setNetwork(false);
                stopsResult.setTrn(trn);

                // TaskRunner with code 2 receives the LiveData and the result, and runs on the
                // Schedule activity's UI thread.
                schedule.runOnUiThread(new TaskRunner(2, stopsLiveData, stopsResult));
                // The old handle is unregistered before the new one is stored, so requestHandle
                // always refers to the latest registration and repeated runs don't leave the
                // previous one registered through this field.
                NetworkAvailableCallback stopsHandle = stopsState.requestHandle;
                if (stopsHandle != null) {
                    NetworkHelper.unregisterCallback(schedule, stopsHandle);
                }
                stopsState.requestHandle = NetworkHelper.registerCallback(schedule, new DelegatingHandler(callback, 1));
                break;

            case 2: // Cached schedule from a single station
                BoardRequestState boardState = (BoardRequestState) arg1;
                STN boardStation = (STN) arg2;
                // Arguments come from the mode-2 constructor: the activity is arg4 and the
                // LiveData is arg3.
                FragmentActivity boardActivity = (FragmentActivity) arg4;
                MutableLiveData boardLiveData = (MutableLiveData) arg3;
                CallbackDispatcher boardCallback = (CallbackDispatcher) arg5;

                String boardData = "";

                try {
                    // Keyed by toCode, the same key used by BackgroundTaskRunnable mode 1 and
                    // NetworkResultCallback.
                    String cacheKey = boardState.toCode;
                    String cacheLocation = Prefs.cachePath(cacheKey);
                    boardData = Prefs.readFile(cacheLocation);
                } catch (Exception ignored) {
                }

                ScheduleResult boardResult;

                if (!boardData.isEmpty()) {
                    boardResult = new Gson().fromJson(boardData, ScheduleResult.class);
                    boardResult.setLocal(true);
                } else {
                    boardResult = new ScheduleResult();
                    boardResult.setError("nodata");
                }

                boardResult.setNetwork(false);
                boardResult.setStn_from(boardStation);
                boardResult.setStn_to(null);

                // LiveDataPostTask uses setValue, which needs the main thread, hence
                // runOnUiThread; unlike case 0 there is no cancel check.
                LiveDataPostTask postTaskTo = new LiveDataPostTask(boardLiveData, boardResult, 1);
                boardActivity.runOnUiThread(postTaskTo);
                // Same swap as in the stops branch, stored in networkCallback and using
                // DelegatingHandler code 2.
                NetworkAvailableCallback boardHandle = boardState.networkCallback;
                if (boardHandle != null) {
                    NetworkHelper.unregisterCallback(boardActivity, boardHandle);
                }
                boardState.networkCallback = NetworkHelper.registerCallback(boardActivity, new DelegatingHandler(boardCallback, 2));
                break;

            default: // Banner ad setup
                BannerAdLoader adLoader = (BannerAdLoader) arg1;
                AppCompatActivity activityAd = (AppCompatActivity) arg2;
                String unitId = (String) arg3;
                // Its layout params must be ConstraintLayout.LayoutParams, or the cast below
                // throws ClassCastException.
                View bannerParent = (ViewGroup) arg4;
                ViewGroup bannerContainer = (ViewGroup) arg5;

                AdView adView = new AdView(activityAd);
                // The id must be set here because bannerParent anchors to R.id.adView below, and
                // the activities find the banner by it to pause, resume and destroy it.
                adView.setId(R.id.adView);
                adView.setAdUnitId(unitId);
                // Full width and wrapped height, pinned to the parent's start, end and bottom.
                ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params1.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                params1.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                params1.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                // Converts 4dp to pixels: with density 2.75, 4 × 2.75 gives 11 px above and below.
                params1.topMargin = params1.bottomMargin = (int) (4 * adLoader.metrics.density);
                adView.setLayoutParams(params1);
                // Moves the parent view's bottom anchor from the container bottom to the top of
                // the banner, so that view ends where the ad begins.
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerParent.getLayoutParams();
                params.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
                params.bottomToTop = R.id.adView;
                bannerParent.setLayoutParams(params);

                List<AdSize> adSizes = new ArrayList<>();

                // The stored size choice is read per orientation; in AdSize, a width of -1 is
                // FULL_WIDTH and a height of -2 is AUTO_HEIGHT. For portrait, 'bansz' 0 gives full
                // width × 100, 1 gives full width with auto height, and 2 gives the standard
                // BANNER; any other value leaves the list empty.
                if (activityAd.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int ord = Prefs.getInt(0, "bansz");

                    if (ord == 0) {
                        AdSize banner = new AdSize(-1, 100);
                        adSizes.add(banner);
                    } else if (ord == 1) {
                        AdSize banner = new AdSize(-1, -2);
                        adSizes.add(banner);
                    } else if (ord == 2) {
                        adSizes.add(AdSize.BANNER);
                    }
                } else if (activityAd.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    // For landscape, 'bansz_lnd' 0 gives full width × 50, 1 gives FULL_BANNER, and
                    // 2 gives full width with auto height. Other values, or any other orientation,
                    // leave the list empty.
                    int ord = Prefs.getInt(0, "bansz_lnd");

                    if (ord == 0) {
                        AdSize banner = new AdSize(-1, 50);
                        adSizes.add(banner);
                    } else if (ord == 1) {
                        adSizes.add(AdSize.FULL_BANNER);
                    } else if (ord == 2) {
                        AdSize banner = new AdSize(-1, -2);
                        adSizes.add(banner);
                    }
                }

                // With no size chosen, a hidden BANNER-sized view is still added so the
                // R.id.adView anchor set above resolves. As GONE it takes no space, and no ad is
                // requested.
                if (adSizes.isEmpty()) {
                    AdSize banner = AdSize.BANNER;
                    adView.setAdSize(banner);
                    adView.setVisibility(View.GONE);
                    bannerContainer.addView(adView);
                }

                // Only the first size is used, and the listener is attached before loadAd so it
                // sees the outcome of this request.
                if (!adSizes.isEmpty()) {
                    adView.setAdSize(adSizes.get(0));
                    bannerContainer.addView(adView);
                    adView.setAdListener(new BannerAdListener(adLoader, adView));
                    AdRequest request = new AdRequest.Builder().build();
                    adView.loadAd(request);
                }
                break;
        }
    }

}
