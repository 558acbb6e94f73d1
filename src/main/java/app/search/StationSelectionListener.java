package app.search;

import com.weldalin.railwayservice.model.ConnectionResult;
import com.weldalin.railwayservice.model.STN;

/**
 * Receives the station or connection picked in the search.
 */
public interface StationSelectionListener {
    /**
     * Called after the search dialog has been dismissed.
     */
    void onStationSelected(STN selected);
    void onConnectionSelected(ConnectionResult selected);
}
