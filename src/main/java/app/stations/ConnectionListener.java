/*
 * Callback interface with one method for a chosen ConnectionResult.
 */
package app.stations;

import com.weldalin.railwayservice.model.ConnectionResult;

/**
 * Receives the connection picked in the search.
 */
public interface ConnectionListener {
    void onConnectionSelected(ConnectionResult connection);
}
