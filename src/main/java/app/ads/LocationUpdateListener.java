/*
 * Receives provider callbacks for a LocationTracker. On each location it stops the tracker's
 * updates and drops the manager reference. It then stores the location and passes its latitude and
 * longitude to the tracker's LocationSearch. When a provider is enabled, it asks the tracker to
 * request updates again.
 */
package app.ads;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;

public final class LocationUpdateListener implements LocationListener {

    public final LocationTracker tracker;

    public LocationUpdateListener(LocationTracker locationTracker) {
        tracker = locationTracker;
    }

    @Override
    public final void onLocationChanged(Location location) {
        LocationTracker locationTracker = tracker;
        locationTracker.located = false;
        LocationManager locationManager = locationTracker.locationManager;
        if (locationManager != null) {
            // Removing updates here makes each request one-shot until a manager is assigned and
            // requestUpdates runs again.
            locationManager.removeUpdates(locationTracker.listener);
            tracker.locationManager = null;
        }
        if (!tracker.located) {
            tracker.located = true;
            tracker.lastLocation = location;
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            location.getAltitude();
            tracker.callback.onLocation(latitude, longitude);
        }
    }

    @Override
    public final void onProviderDisabled(String str) {
    }

    @Override
    public final void onProviderEnabled(String str) {
        // requestUpdates catches every exception, so a manager cleared after a fix makes this call
        // do nothing rather than throw.
        tracker.requestUpdates();
    }

}
