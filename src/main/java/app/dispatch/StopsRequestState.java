/*
 * Holds mutable state for a train stops request. cacheFileName names the cached stops file read by
 * the fallback tasks, and requestHandle holds the network callback registration that
 * MultiTaskRunnable mode 1 swaps out.
 */
package app.dispatch;

import app.ads.NetworkAvailableCallback;

import androidx.lifecycle.MutableLiveData;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import retrofit2.Call;

/**
 * State holder for stops requests.
 */
public final class StopsRequestState {
    public final ApiServiceInterface api;
    public String lastPrimaryKey = "";
    public String cacheFileName = "";
    public NetworkAvailableCallback requestHandle;
    public int from = -1;
    public int to = -1;
    public MutableLiveData liveData;
    public Call call;

    public StopsRequestState(ApiServiceInterface api) {
        this.api = api;
    }
}
