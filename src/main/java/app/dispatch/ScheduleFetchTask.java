/*
 * Reads the cached two-station schedule file on the running thread and turns it into a local
 * ScheduleResult, or a 'nodata' error result. The result is set on the LiveData through
 * LiveDataPostTask on the UI thread. The task then replaces the network-availability callback held
 * in requestState.networkCallback with a DelegatingHandler wrapping the supplied FragmentTask.
 * Unlike the ResultForwarder paths, nothing checks for cancellation before posting.
 */
package app.dispatch;

import app.ads.NetworkAvailableCallback;
import app.ads.NetworkHelper;
import com.google.gson.Gson;
import app.schedule.FragmentTask;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;

public final class ScheduleFetchTask implements Runnable {
    public final ScheduleRequestState requestState;
    public final FragmentActivity activity;
    public final MutableLiveData liveData;
    public final STN stnFrom;
    public final STN stnTo;
    public final FragmentTask callback;

    public ScheduleFetchTask(ScheduleRequestState requestState, STN stnFrom, STN stnTo,
                             FragmentActivity activity, MutableLiveData liveData, FragmentTask callback) {
        this.requestState = requestState;
        this.stnFrom = stnFrom;
        this.stnTo = stnTo;
        this.activity = activity;
        this.liveData = liveData;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Remains empty if the read throws, which selects the 'nodata' branch.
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

        // Network is always false here because the data never comes from a live request.
        result.setNetwork(false);
        result.setStn_from(stnFrom);
        result.setStn_to(stnTo);

        LiveDataPostTask postTask = new LiveDataPostTask(liveData, result, 0);
        activity.runOnUiThread(postTask);

        FragmentTask nextStep = callback;
        NetworkAvailableCallback handle = requestState.networkCallback;

        // Unregistering first means only the newest handle stays in the request state.
        if (handle != null) {
            NetworkHelper.unregisterCallback(activity, handle);
        }

        DelegatingHandler dispatchCallback = new DelegatingHandler(nextStep, 0);
        NetworkAvailableCallback newHandle = NetworkHelper.registerCallback(activity, dispatchCallback);
        requestState.networkCallback = newHandle;
    }
}
