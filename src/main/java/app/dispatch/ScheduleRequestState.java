/*
 * Holds mutable per-request state for schedules. cacheFileName names the cache file read by
 * MultiTaskRunnable mode 0 and ScheduleFetchTask, and networkCallback holds the current
 * registration that ScheduleFetchTask replaces.
 */
package app.dispatch;

import app.ads.NetworkAvailableCallback;

import androidx.lifecycle.MutableLiveData;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import retrofit2.Call;

/**
 * State holder for schedule requests.
 */
public final class ScheduleRequestState {
    public final ApiServiceInterface api;
    public String lastKey = "";
    public String cacheFileName = "";
    public NetworkAvailableCallback networkCallback;
    public MutableLiveData results;
    public Call call;

    public ScheduleRequestState(ApiServiceInterface api) {
        this.api = api;
    }
}
