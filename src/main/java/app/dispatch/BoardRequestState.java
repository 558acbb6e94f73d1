/*
 * Holds the changing parts of loading one station board: the pending calls, the network callback
 * that waits for connectivity, and the LiveData the results go to. cancelRequest stops all three
 * without clearing them, so the fields still point at the old calls and handle after it runs.
 */
package app.dispatch;

import app.ads.NetworkAvailableCallback;
import app.ads.NetworkHelper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import retrofit2.Call;

/**
 * State holder for the requests of a station board.
 */
public final class BoardRequestState {
    public final ApiServiceInterface api;
    /**
     * Starts empty, so the first compare against any real hash differs.
     */
    public String lastHash = "";
    /**
     * Also used as the cache name when reading a single-station schedule.
     */
    public String toCode = "";
    public NetworkAvailableCallback networkCallback;
    public Call scheduleCall;
    public Call startCall;
    public MutableLiveData schedule;

    public BoardRequestState(ApiServiceInterface api) {
        this.api = api;
    }

    /**
     * Each step is skipped when its field is null, so this can run before any request starts.
     * networkCallback is not cleared, so a second call unregisters the same handle again.
     */
    public void cancelRequest(FragmentActivity activity) {
        // Unregister the callback and cancel any in-flight requests
        NetworkAvailableCallback currentHandle = networkCallback;
        if (currentHandle != null) {
            NetworkHelper.unregisterCallback(activity, currentHandle);
        }
        Call primary = scheduleCall;
        if (primary != null) {
            // A Retrofit call that is cancelled while pending later reports isCanceled() as true
            // to its callback.
            primary.cancel();
        }
        Call secondary = startCall;
        if (secondary != null) {
            secondary.cancel();
        }
    }
}
