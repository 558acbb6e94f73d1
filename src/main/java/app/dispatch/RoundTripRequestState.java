package app.dispatch;

import app.ads.AdRequestHandle;
import app.ads.NetworkHelper;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import retrofit2.Call;

/**
 * State holder for round trip requests.
 */
public final class RoundTripRequestState {
    public final ApiServiceInterface api;
    public String fromCode = "";
    /**
     * Also used as the cache name when reading a single-station schedule.
     */
    public String toCode = "";
    public AdRequestHandle handle;
    public Call primaryCall;
    public Call secondaryCall;
    public MutableLiveData liveData;

    public RoundTripRequestState(ApiServiceInterface api) {
        this.api = api;
    }

    /**
     * Each step is skipped when its field is null, so this can run before any request starts.
     * handle is not cleared, so a second call unregisters the same handle again.
     */
    public void cancel(FragmentActivity activity) {
        // Unregister the callback and cancel any in-flight requests
        AdRequestHandle currentHandle = handle;
        if (currentHandle != null) {
            NetworkHelper.unregisterCallback(activity, currentHandle);
        }
        Call primary = primaryCall;
        if (primary != null) {
            primary.cancel();
        }
        Call secondary = secondaryCall;
        if (secondary != null) {
            secondary.cancel();
        }
    }
}
