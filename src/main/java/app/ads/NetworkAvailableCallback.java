/*
 * Turns returning connectivity into one refresh. onAvailable may come off the main thread, so it
 * only posts this object to the main looper, and run does the work there. The shared
 * NetworkHelper.callbacks map, keyed by hashCode, is what lets run fire only once.
 */
package app.ads;

import android.net.ConnectivityManager;
import android.net.Network;
import android.os.Handler;
import android.os.Looper;

/**
 * The network callback that NetworkHelper registers. The first available network unregisters it
 * and runs the listener on the main thread, so one registration reloads at most once.
 */
public final class NetworkAvailableCallback extends ConnectivityManager.NetworkCallback implements Runnable {
    public final ConnectivityManager connectivityManager;
    public final NetworkListener listener;

    public NetworkAvailableCallback(ConnectivityManager connectivityManager, NetworkListener listener) {
        this.connectivityManager = connectivityManager;
        this.listener = listener;
    }

    @Override
    public void onAvailable(Network network) {
        // onAvailable can come once per network, so several posts may queue up. The map check in
        // run drops all but the first.
        new Handler(Looper.getMainLooper()).post(this);
    }

    @Override
    public void run() {
        // A handle already fired, or unregistered by its owner in between, is no longer in
        // NetworkHelper.callbacks and does nothing.
        if (NetworkHelper.callbacks.remove(hashCode()) == null) {
            return;
        }
        // An exception from unregistering is ignored, so the listener still runs.
        try {
            connectivityManager.unregisterNetworkCallback(this);
        } catch (Exception ignored) {
        }
        listener.onRefresh();
    }
}
