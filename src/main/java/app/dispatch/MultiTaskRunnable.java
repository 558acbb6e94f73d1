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

import com.bumptech.glide.d_2;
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

/**
 * Runs one of four jobs picked by mode. arg1 to arg5 hold that job's inputs and each case casts
 * them, so a wrong type fails with ClassCastException only when run.
 */
public final class MultiTaskRunnable implements Runnable {
    public final int mode;

    // Shared fields across modes
    public final Object arg1;
    public final Object arg2;
    public final Object arg3;
    public final Object arg4;
    public final Object arg5;

    /**
     * Builds a mode 2 task. arg3 takes liveData and arg4 the activity, which is the order case 2
     * reads them back in.
     */
    public MultiTaskRunnable(RoundTripRequestState requestState, STN stnFrom, FragmentActivity activity,
                             MutableLiveData liveData, CallbackDispatcher callback) {
        this.mode = 2;
        this.arg1 = requestState;
        this.arg2 = stnFrom;
        this.arg4 = activity;
        this.arg3 = liveData;
        this.arg5 = callback;
    }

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

                String responseData = "";

                // A failed read leaves responseData empty and produces a "nodata" result.
                try {
                    String cacheKey = requestState.cacheFileName;
                    String cacheLocation = d_2.a(cacheKey);
                    responseData = d_2.b(cacheLocation);
                } catch (Exception ignored) {
                }

                ScheduleResult result;

                if (!responseData.isEmpty()) {
                    result = (ScheduleResult) new Gson().fromJson(responseData, ScheduleResult.class);
                    result.setLocal(true);
                } else {
                    result = new ScheduleResult();
                    result.setError("nodata");
                }

                result.setNetwork(false);
                result.setStn_from(stnFrom);
                result.setStn_to(stnTo);

                // This result goes through a ResultForwarder, which drops it if the call was
                // canceled. Unlike cases 1 and 2, no callback is registered here.
                ResultDeliveryTask postTask = new ResultDeliveryTask(forwarder, result, 0);
                activity.runOnUiThread(postTask);
                break;

            case 1: // Cached stops of a train
                StopsRequestState stopsState = (StopsRequestState) arg1;
                TRN trn = (TRN) arg2;
                Schedule schedule = (Schedule) arg3;
                MutableLiveData stopsLiveData = (MutableLiveData) arg4;
                PendingStopsRequest callback = (PendingStopsRequest) arg5;

                String stopsData = "";

                try {
                    String stopsCacheKey = stopsState.cacheFileName;
                    String stopsCacheLocation = d_2.a(stopsCacheKey);
                    stopsData = d_2.b(stopsCacheLocation);
                } catch (Exception ignored) {
                }

                StopsResult stopsResult;

                if (!stopsData.isEmpty()) {
                    stopsResult = (StopsResult) new Gson().fromJson(stopsData, StopsResult.class);
                    stopsResult.setLocal(true);
                    stopsResult.setNetwork(false);
                } else {
                    stopsResult = new StopsResult();
                    stopsResult.setError("nodata");
                }

                stopsResult.setNetwork(false);
                stopsResult.setTrn(trn);

                schedule.runOnUiThread(new TaskRunner(2, stopsLiveData, stopsResult));
                // Any previous handle is unregistered before the new one is stored, so the state
                // keeps only one registration.
                NetworkAvailableCallback stopsHandle = stopsState.requestHandle;
                if (stopsHandle != null) {
                    NetworkHelper.unregisterCallback(schedule, stopsHandle);
                }
                stopsState.requestHandle = NetworkHelper.registerCallback(schedule, new DelegatingHandler(callback, 1));
                break;

            case 2: // Cached schedule from a single station
                RoundTripRequestState roundTripState = (RoundTripRequestState) arg1;
                STN roundTripStnFrom = (STN) arg2;
                FragmentActivity roundTripActivity = (FragmentActivity) arg4;
                MutableLiveData roundTripLiveData = (MutableLiveData) arg3;
                CallbackDispatcher roundTripCallback = (CallbackDispatcher) arg5;

                String toResult = "";

                // For a schedule from a single station, toCode is used as the cache name.
                try {
                    String cacheKey = roundTripState.toCode;
                    String cacheLocation = d_2.a(cacheKey);
                    toResult = d_2.b(cacheLocation);
                } catch (Exception ignored) {
                }

                ScheduleResult toT;

                if (!toResult.isEmpty()) {
                    toT = (ScheduleResult) new Gson().fromJson(toResult, ScheduleResult.class);
                    toT.setLocal(true);
                } else {
                    toT = new ScheduleResult();
                    toT.setError("nodata");
                }

                toT.setNetwork(false);
                toT.setStn_from(roundTripStnFrom);
                // A null destination marks a schedule from one station only.
                toT.setStn_to(null);

                ScheduleResult toRes = toT;

                LiveDataPostTask postTaskTo = new LiveDataPostTask(roundTripLiveData, toRes, 1);
                roundTripActivity.runOnUiThread(postTaskTo);
                NetworkAvailableCallback roundTripHandle = roundTripState.networkCallback;
                if (roundTripHandle != null) {
                    NetworkHelper.unregisterCallback(roundTripActivity, roundTripHandle);
                }
                roundTripState.networkCallback = NetworkHelper.registerCallback(roundTripActivity, new DelegatingHandler(roundTripCallback, 2));
                break;

            default: // Banner ad setup
                BannerAdLoader adLoader = (BannerAdLoader) arg1;
                AppCompatActivity activityAd = (AppCompatActivity) arg2;
                String unitId = (String) arg3;
                View bannerParent = (ViewGroup) arg4;
                ViewGroup bannerContainer = (ViewGroup) arg5;

                AdView adView = new AdView(activityAd);
                // The id must be set here because bannerParent anchors to R.id.adView below, and
                // the activities find the banner by it to pause, resume and destroy it.
                adView.setId(R.id.adView);
                adView.setAdUnitId(unitId);
                ConstraintLayout.LayoutParams params1 = new ConstraintLayout.LayoutParams(-1, -2);
                params1.startToStart = 0;
                params1.bottomToBottom = 0;
                params1.endToEnd = 0;
                // This is 4 dp of margin above and below, converted to pixels; at density 2.0 that
                // is 8 px.
                params1.topMargin = params1.bottomMargin = (int) (4 * adLoader.metrics.density);
                adView.setLayoutParams(params1);
                ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) bannerParent.getLayoutParams();
                params.bottomToBottom = -1;
                params.bottomToTop = R.id.adView;
                bannerParent.setLayoutParams(params);

                List<AdSize> adSizes = new ArrayList<>();

                // Orientations other than portrait and landscape leave adSizes empty.
                if (activityAd.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                    int ord = d_2.u(0, "bansz");

                    if (ord == 0) {
                        // Width -1 is AdSize.FULL_WIDTH, so this is a full-width banner 100 dp
                        // high.
                        AdSize banner = new AdSize(-1, 100);
                        adSizes.add(banner);
                    } else if (ord == 1) {
                        // Height -2 is AdSize.AUTO_HEIGHT.
                        AdSize banner = new AdSize(-1, -2);
                        adSizes.add(banner);
                    } else if (ord == 2) {
                        adSizes.add(AdSize.BANNER);
                    }
                } else if (activityAd.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    int ord = d_2.u(0, "bansz_lnd");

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

                // An ord outside 0..2 also lands here. The view is still added, hidden and with no
                // ad requested, so the id bannerParent anchors to exists in both branches.
                if (adSizes.isEmpty()) {
                    AdSize banner = AdSize.BANNER;
                    adView.setAdSize(banner);
                    adView.setVisibility(View.GONE);
                    bannerContainer.addView(adView);
                }

                // Only this branch sets a listener and requests an ad.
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
