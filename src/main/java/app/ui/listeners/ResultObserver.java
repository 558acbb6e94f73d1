/*
 * Observes LiveData values for four screens, with kind choosing both the screen and the value
 * type. For Main and Sponsor it reads a UiState and queues UI-thread work for removed ads, pending
 * purchases or loaded purchases. For StationSearchDialog it turns a SearchStationsResult into a
 * selected filter chip and a results, empty or error view. For ProfileFragment it posts a
 * TaskRunner carrying the Boolean value to the main looper.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.lifecycle.Observer;

import app.ads.NetworkHelper;
import app.railway.StationListAdapter;
import app.schedule.ProfileFragment;
import app.search.StationSearchDialog;
import app.state.UiState;
import app.task.TaskRunner;
import app.tasks.TaskRunnable;

import com.weldalin.railwayservice.R;
import com.weldalin.railwayservice.model.SearchStationsResult;
import com.weldalin.railwayservice.ui.activity.Main;
import com.weldalin.railwayservice.ui.activity.Sponsor;

import java.util.ArrayList;

/**
 * kind fixes both the listener type and the value type. 0 expects Main with UiState, 1 Sponsor
 * with UiState, 2 StationSearchDialog with SearchStationsResult, and any other kind ProfileFragment
 * with Boolean.
 */
public final class ResultObserver
implements Observer
{
    public final int kind;
    /**
     * Holds the owning screen. It is typed only as OnCreateContextMenuListener and cast to the
     * concrete screen class for each kind.
     */
    public final View.OnCreateContextMenuListener listener;
    
    public ResultObserver(View.OnCreateContextMenuListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }
    
    @Override
    public final void onChanged(Object t) {
        // Only the kind 2 branch reads state, and its mode switch assigns a value in every case
        // before it is read, so the initial 5 is never used.
        int state = 5;
        switch(kind) {
            case 0:
                Main owner = (Main)this.listener;
                UiState result = (UiState)t;
                // The two flags are checked separately. A UiState with adsRemoved and
                // purchasePending both true queues MainRunnable kind 4 and then kind 5.
                if(result.adsRemoved) owner.runOnUiThread(new MainRunnable(owner, 4));
                if(result.purchasePending) owner.runOnUiThread(new MainRunnable(owner, 5));
                break;
            case 1:
                Sponsor sponsor = (Sponsor)listener;
                UiState uiState = (UiState)t;
                // populateSupportItems runs directly on the observer's thread, while the
                // pending-purchase work is routed through runOnUiThread.
                if(uiState.purchasesLoaded) sponsor.populateSupportItems(uiState);
                if(uiState.purchasePending) sponsor.runOnUiThread(new TaskRunnable(sponsor, 8));
                break;
            case 2:
                StationSearchDialog dialog = (StationSearchDialog)listener;
                SearchStationsResult searchResult = (SearchStationsResult)t;
                // A result that arrives after the dialog is hidden or marked closed is dropped
                // before any of its views are touched.
                if(!dialog.isShowing() || dialog.closed) break;
                // Maps the mode to a chip state: "bkm" to 0 (favourite station), "def" to 1
                // (default), "loc" to 2 (nearby), "nts" and "sea" to 3 (no chip), "bkms" to 5
                // (favourite stop), "prop" to 6 (properties), and anything else to -1. A null mode
                // throws NullPointerException here.
                switch(searchResult.getMode()) {
                    case "loc":
                        state = 2;
                        break;
                    case "bkms":
                        state = 5;
                        break;
                    case "def":
                        state = 1;
                        break;
                    case "prop":
                        state = 6;
                        break;
                    case "nts":
                    case "sea":
                        state = 3;
                        break;
                    case "bkm":
                        state = 0;
                        break;
                    default:
                        state = -1;
                }
    
                // Each chip state selects exactly one chip and clears the other four. State 3
                // clears all five. State -1 matches no case, so the chips keep their previous
                // selection.
                switch(state) {
                    case 2:
                        dialog.chipFavouriteStop.setSelected(false);
                        dialog.chipDefault.setSelected(false);
                        dialog.chipFavouriteStation.setSelected(false);
                        dialog.chipNearby.setSelected(true);
                        dialog.chipProperties.setSelected(false);
                        break;
                    case 6:
                        dialog.chipFavouriteStop.setSelected(false);
                        dialog.chipDefault.setSelected(false);
                        dialog.chipFavouriteStation.setSelected(false);
                        dialog.chipNearby.setSelected(false);
                        dialog.chipProperties.setSelected(true);
                        break;
                    case 0:
                        dialog.chipFavouriteStop.setSelected(false);
                        dialog.chipFavouriteStation.setSelected(true);
                        dialog.chipDefault.setSelected(false);
                        dialog.chipNearby.setSelected(false);
                        dialog.chipProperties.setSelected(false);
                        break;
                    case 1:
                        dialog.chipFavouriteStop.setSelected(false);
                        dialog.chipDefault.setSelected(true);
                        dialog.chipFavouriteStation.setSelected(false);
                        dialog.chipNearby.setSelected(false);
                        dialog.chipProperties.setSelected(false);
                        break;
                    case 5:
                        dialog.chipFavouriteStop.setSelected(true);
                        dialog.chipFavouriteStation.setSelected(false);
                        dialog.chipDefault.setSelected(false);
                        dialog.chipNearby.setSelected(false);
                        dialog.chipProperties.setSelected(false);
                        break;
                    case 4:
                    case 3:
                        dialog.chipFavouriteStop.setSelected(false);
                        dialog.chipFavouriteStation.setSelected(false);
                        dialog.chipDefault.setSelected(false);
                        dialog.chipNearby.setSelected(false);
                        dialog.chipProperties.setSelected(false);
                        break;
                }
    
                // An error wins over any stations or connections in the result. "canceled" shows
                // location_canceled and any other error shows error_server, but both show offline
                // when there is no connection. Visibility 8 is View.GONE and 0 is View.VISIBLE.
                if(searchResult.getError() != null) {
                    if(searchResult.getError().equals("canceled")) {
                        dialog.resultsList.setVisibility(8);
                        dialog.progressBar.setVisibility(8);
                        dialog.emptyMessage.setVisibility(0);
                        dialog.emptyState.setVisibility(8);
                        if(NetworkHelper.isConnected(dialog.activity)) dialog.emptyMessage.setText(R.string.location_canceled);
                        else dialog.emptyMessage.setText(R.string.offline);
                    } else {
                        dialog.resultsList.setVisibility(8);
                        dialog.progressBar.setVisibility(8);
                        dialog.emptyMessage.setVisibility(0);
                        dialog.emptyState.setVisibility(8);
                        if(NetworkHelper.isConnected(dialog.activity)) dialog.emptyMessage.setText(R.string.error_server);
                        else dialog.emptyMessage.setText(R.string.offline);
                    }
                } else {
                    boolean success = false;
                    // Stations and connections are loaded into the same resultsAdapter, each
                    // copied into a new ArrayList. When both are non-null, the connections replace
                    // the stations just set.
                    if(searchResult.getStations() != null) {
                        StationListAdapter stationListAdapter = dialog.resultsAdapter;
                        stationListAdapter.items = new ArrayList<>(searchResult.getStations());
                        stationListAdapter.notifyDataSetChanged();
                    }
    
                    if(searchResult.getConnections() != null) {
                        StationListAdapter connectionListAdapter = dialog.resultsAdapter;
                        connectionListAdapter.items = new ArrayList<>(searchResult.getConnections());
                        connectionListAdapter.notifyDataSetChanged();
                    }
    
                    // Success needs a non-empty list. For example, an empty station list with 3
                    // connections still counts as success.
                    if(searchResult.getStations() != null && !searchResult.getStations().isEmpty()) {
                        success = true;
                    } else {
                        if(searchResult.getConnections() != null && !searchResult.getConnections().isEmpty()) {
                            success = true;
                        }
                    }
    
                    if(success) {
                        dialog.resultsList.scrollToPosition(0);
                        dialog.progressBar.setVisibility(8);
                        dialog.emptyMessage.setVisibility(8);
                        dialog.resultsList.setVisibility(0);
                        dialog.emptyState.setVisibility(0);
                        dialog.resultsList.scheduleLayoutAnimation();
                        // The stations count is shown whenever the stations list is non-null. The
                        // connections count is used only when stations is null.
                        if(searchResult.getStations() != null) {
                            dialog.emptyState.setText(String.format("%d", searchResult.getStations().size()));
                        } else {
                            if(searchResult.getConnections() != null) {
                                dialog.emptyState.setText(String.format("%d", searchResult.getConnections().size()));
                            }
                        }
                    } else {
                        // Neither list has items, because each is null or empty. nothing_found is
                        // shown regardless of connectivity.
                        dialog.resultsList.setVisibility(8);
                        dialog.progressBar.setVisibility(8);
                        dialog.emptyMessage.setVisibility(0);
                        dialog.emptyState.setVisibility(8);
                        dialog.emptyMessage.setText(R.string.nothing_found);
                    }
                }
                break;
            default:
                ProfileFragment holder = (ProfileFragment)listener;
                // The cast to Boolean throws if the value is of another type. The TaskRunner with
                // code 11 receives the fragment and the value and runs on a later main-looper
                // turn.
                new Handler(Looper.getMainLooper()).post(new TaskRunner(11, holder, (Boolean)t));
        }
    }
}
