/*
 * Handles result taps, back presses and the nearby search for StationSearchDialog, working
 * directly on that dialog's fields. A tap on a visible result dismisses the dialog and routes the
 * item to the dialog's navigator by its type. searchNearby resets the nearby controller's results
 * and gets a location from the controller's LocationTracker. That location comes from a fix the
 * tracker already holds, a recent last-known fix, a request for updates, or a location-settings
 * check. Either way, the dialog is then bound to the results LiveData.
 */
package app.search;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.LocationTracker;
import app.ads.LocationUpdateListener;
import app.dispatch.CallbackDispatcher;
import app.dispatch.SearchController;
import app.railway.StationListAdapter;

import com.weldalin.railwayservice.model.ConnectionResult;
import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.SearchStationsResult;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;

import java.util.Calendar;
import java.util.Objects;

import app.ui.listeners.ListListener;
import app.navigation.BackPressListener;
import holders.LocationSearch;

/**
 * Holds no state beyond the dialog; every method reads or changes that dialog's fields.
 */
public final class SearchCallbacks implements ListListener, BackPressListener {
    public final StationSearchDialog dialog;

    public SearchCallbacks(StationSearchDialog d) {
        dialog = d;
    }

    @Override
    public void onItemClick(int refIndex, View v, Object ref) {
        Object o;
        final StationSearchDialog searchDialog = dialog;
        if (searchDialog.isShowing()) {
            RecyclerView.Adapter adapter = searchDialog.resultsList.getAdapter();
            Objects.requireNonNull(adapter);
            StationListAdapter l = (StationListAdapter) adapter;

            // An index at or past the list size yields null, so a tap on a stale position does
            // nothing.
            if (refIndex < l.items.size()) {
                o = l.items.get(refIndex);
            } else {
                o = null;
            }
            if (o != null) {
                // The keyboard is hidden and the dialog dismissed before the navigator is told. An
                // item that is neither STN nor ConnectionResult still closes the dialog, but
                // nothing is selected.
                com.bumptech.glide.Prefs.hideKeyboard(searchDialog.activity, searchDialog.searchInput);
                searchDialog.dismiss();
                if (o instanceof STN) {
                    searchDialog.navigator.onStationSelected((STN) o);
                } else if (o instanceof ConnectionResult) {
                    searchDialog.navigator.onConnectionSelected((ConnectionResult) o);
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        final StationSearchDialog searchDialog = dialog;
        // Back first clears any typed text and only closes the search once the field is empty, so
        // two presses are needed after typing.
        if (!searchDialog.searchInput.getText().toString().isEmpty()) {
            searchDialog.searchInput.setText("");
        } else {
            searchDialog.closeSearch();
        }
    }

    /**
     * Searches stations around the current location.
     */
    public void searchNearby() {
        final StationSearchDialog searchDialog = dialog;
        final SearchController searchController = searchDialog.nearbyRepository.controller;
        // Clearing and replacing the results gives this search a new LiveData; it has no value
        // yet, so getValue() is null and needsLocation starts true.
        searchController.clear();
        searchController.results = new MutableLiveData();
        boolean needsLocation = (searchController.results.getValue() == null);

        if (!needsLocation) {
            needsLocation = searchController.results.getValue() != null
                    && !((SearchStationsResult) searchController.results.getValue()).getMode().equals("loc");
        }

        if (needsLocation) {
            // The tracker is created lazily, once per controller, and kept for later searches.
            if (searchController.locationTracker == null) {
                searchController.locationTracker = new LocationTracker(searchDialog.activity, searchDialog.locationHost, new LocationSearch(10, searchController, searchController.results, false));
            }
            final LocationTracker locationTracker = searchController.locationTracker;
            // A location the tracker already holds is passed straight to its callback without
            // asking the system again.
            if (locationTracker.lastLocation == null) {
                locationTracker.located = false;

                final Context context = locationTracker.fragment;
                // The LocationManager and update listener are set up only on the first search, so
                // the last-known-fix shortcut below runs only then.
                if (locationTracker.locationManager == null) {
                    locationTracker.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    locationTracker.listener = new LocationUpdateListener(locationTracker);

                    // A last known fix younger than two minutes is reported at once
                    final Location gps = locationTracker.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    // A fix is used only if its time is within 120000 ms of now: one taken 90 s
                    // ago passes, one from 150 s ago fails and the network provider is tried next.
                    if (gps != null && gps.getTime() > Calendar.getInstance().getTimeInMillis() - 2 * 60 * 1000) {
                        locationTracker.located = true;
                        locationTracker.lastLocation = gps;
                        double latitude = gps.getLatitude();
                        double longitude = gps.getLongitude();
                        gps.getAltitude();
                        locationTracker.callback.onLocation(latitude, longitude);
                    } else {
                        final Location net = locationTracker.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        // The network fix must pass the same two-minute test; if it fails too,
                        // located stays false here.
                        if (net != null && net.getTime() > Calendar.getInstance().getTimeInMillis() - 2 * 60 * 1000) {
                            locationTracker.located = true;
                            locationTracker.lastLocation = net;
                            double latitude = net.getLatitude();
                            double longitude = net.getLongitude();
                            net.getAltitude();
                            locationTracker.callback.onLocation(latitude, longitude);
                        }
                    }
                }

                // Any exception thrown by the provider check, the settings request or
                // requestUpdates is swallowed, so observeResults below is still reached.
                try {
                    // With GPS disabled, a high-accuracy settings check starts and its result goes
                    // to CallbackDispatcher with code 11, while Prefs.N gets search_prop with def.
                    // With GPS enabled, the tracker requests updates directly.
                    if (!locationTracker.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                        final LocationRequest request = LocationRequest.create();
                        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                        final LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                                .addLocationRequest(request);

                        LocationServices.getSettingsClient(context).checkLocationSettings(builder.build()).addOnCompleteListener((com.google.android.gms.tasks.OnCompleteListener) new CallbackDispatcher(11, locationTracker, context));
                        com.bumptech.glide.Prefs.N("search_prop", "def");
                    } else {
                        locationTracker.requestUpdates();
                    }
                } catch (Exception ignored) {
                }
            } else {
                double latitude = locationTracker.lastLocation.getLatitude();
                double longitude = locationTracker.lastLocation.getLongitude();
                locationTracker.lastLocation.getAltitude();
                locationTracker.callback.onLocation(latitude, longitude);
            }
        }

        // The binding happens on every path, including when no location is known yet.
        searchDialog.observeResults(searchController.results);
    }
}
