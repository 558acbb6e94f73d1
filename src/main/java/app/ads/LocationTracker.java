/*
 * Requests location fixes for a FragmentActivity. The constructor hands a LocationSearch of kind
 * 22 to the lifecycle host. requestUpdates asks both the gps and network providers for updates
 * with zero minimum time and distance, and ignores any provider whose call throws. If
 * locationManager or listener is still null, both calls fail silently.
 */
package app.ads;

import android.location.Location;
import android.location.LocationManager;

import androidx.fragment.app.FragmentActivity;
import holders.LocationSearch;
import app.callbacks.LifecycleHost;

/**
 * One location request per owner, driven by the lifecycle observer built with LocationSearch mode 22.
 */
public final class LocationTracker {
    public final FragmentActivity fragment;
    public final LocationSearch callback;
    /**
     * Left null by the constructor; LocationUpdateListener sets it back to null after a fix.
     */
    public LocationManager locationManager;
    public LocationUpdateListener listener;
    public Location lastLocation;
    public boolean located;

    public LocationTracker(FragmentActivity fragment, LifecycleHost lifecycleHost, LocationSearch callback) {
        this.fragment = fragment;
        this.callback = callback;
        lifecycleHost.setMainFragment(new LocationSearch(22, this, callback, false));
    }

    public final void requestUpdates() {
        try {
            locationManager.requestLocationUpdates("gps", 0L, 0.0F, listener);
        } catch (Exception ignored) {
        }
        try {
            locationManager.requestLocationUpdates("network", 0L, 0.0F, listener);
        } catch (Exception ignored) {
        }
    }
}
