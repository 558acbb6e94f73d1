/*
 * Keeps the station picker's one pending call, the last text query with its LiveData, and the
 * location tracker used for the nearby search. cancel stops the work in progress so that a new
 * load can start, and clear also resets the query.
 */
package app.dispatch;

import androidx.lifecycle.MutableLiveData;

import app.ads.LocationTracker;

import com.weldalin.railwayservice.data.remote.ApiServiceInterface;

import retrofit2.Call;

/**
 * The station picker's requests that are not bookmarks: text search, defaults, letters, recent and
 * nearby. At most one call is pending; results holds the last text search's answer for lastQuery.
 */
public final class SearchController {
    public final ApiServiceInterface api;
    public Call call;
    /**
     * Empty means no text search is held, so any query counts as new.
     */
    public String lastQuery = "";
    public MutableLiveData results = new MutableLiveData();
    public LocationTracker locationTracker;

    public SearchController(ApiServiceInterface api) {
        this.api = api;
    }

    // Stops the pending call and a running location lookup, so only the next load feeds the list.
    public final void cancel() {
        if (call != null) {
            call.cancel();
        }
        LocationTracker tracker = locationTracker;
        // All three are checked, so a tracker that has not started yet is skipped. The tracker
        // field itself stays set.
        if (tracker != null && tracker.locationManager != null && tracker.listener != null) {
            tracker.locationManager.removeUpdates(tracker.listener);
        }
    }

    // Also forgets the last text search, so the same words are asked for again.
    public final void clear() {
        cancel();
        lastQuery = "";
    }
}
