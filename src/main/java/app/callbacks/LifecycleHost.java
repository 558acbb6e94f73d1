package app.callbacks;

import app.search.SearchCallbacks;

import holders.LocationSearch;

/**
 * The fragment's bridge to its host activity for the nearby search.
 */
public interface LifecycleHost {
    // Asks for the location permission and then runs callbacks.searchNearby().
    void onMainEvent(SearchCallbacks callbacks);

    // Keeps the tracker pair that the location-settings result goes back to.
    void setMainFragment(LocationSearch factory);
}
