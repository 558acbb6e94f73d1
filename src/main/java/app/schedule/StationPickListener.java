/*
 * Applies a station or connection picked in search to SearchFragment's from and to fields. Each
 * pick is saved, its name is shown, and the screen is refreshed with updateUi(true). A single
 * station goes to the departure or arrival slot according to type. A connection sets whichever of
 * its two ends are non-null, regardless of type. Nothing happens once the fragment has no host
 * activity.
 */
package app.schedule;

import android.view.View;

import app.search.StationSelectionListener;

import com.weldalin.railwayservice.model.ConnectionResult;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.ui.activity.Main;

public final class StationPickListener implements StationSelectionListener {
    // type 0 handles the departure station, any other value the arrival station
    public final int type; public final SearchFragment fragment;
    public StationPickListener(SearchFragment searchFragment, int type) { this.type=type; fragment=searchFragment; }

    @Override
    public final void onStationSelected(STN station) {
        switch (type) {
            case 0: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) {
                    // The field is assigned first so that showFromName and updateUi both see the
                    // new station.
                    sf.fromStation=station; station.saveSearchFrom(); sf.showFromName(sf.fromStation); sf.updateUi(true);
                } break; }
            default: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) {
                    sf.toStation=station; station.saveSearchTo(); sf.showToName(sf.toStation); sf.updateUi(true);
                } break; }
        }
    }

    @Override
    public final void onConnectionSelected(ConnectionResult connectionResult) {
        switch (type) {
            case 0: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) {
                    // A null end keeps the current station. For example, a connection with A set
                    // and B null changes only the departure.
                    if(connectionResult.getA() != null) { sf.fromStation = connectionResult.getA(); sf.fromStation.saveSearchFrom(); sf.showFromName(sf.fromStation); }
                    if(connectionResult.getB() != null) { sf.toStation = connectionResult.getB(); sf.toStation.saveSearchTo(); sf.showToName(sf.toStation); }
                    // Puts the screen into a loading state: the spinner shows while message,
                    // results, status text and filter chip are hidden. Main's first badge is reset
                    // to 0 before the refresh.
                    sf.messageText.setVisibility(View.GONE); sf.loadingBar.setVisibility(View.VISIBLE);
                    sf.resultList.setVisibility(View.GONE); sf.statusText.setVisibility(View.GONE);
                    sf.filterAllChip.setVisibility(View.GONE);
                    ((Main)sf.activityCallback).updateFirstBadge(0); sf.updateUi(true);
                } break; }
            // Identical to type 0, so type only matters in onStationSelected.
            default: { final SearchFragment sf = fragment;
                if(sf.getHostActivity() != null) {
                    if(connectionResult.getA() != null) { sf.fromStation = connectionResult.getA(); sf.fromStation.saveSearchFrom(); sf.showFromName(sf.fromStation); }
                    if(connectionResult.getB() != null) { sf.toStation = connectionResult.getB(); sf.toStation.saveSearchTo(); sf.showToName(sf.toStation); }
                    sf.messageText.setVisibility(View.GONE); sf.loadingBar.setVisibility(View.VISIBLE);
                    sf.resultList.setVisibility(View.GONE); sf.statusText.setVisibility(View.GONE);
                    sf.filterAllChip.setVisibility(View.GONE);
                    ((Main)sf.activityCallback).updateFirstBadge(0); sf.updateUi(true);
                } break; }
        }
    }
}
