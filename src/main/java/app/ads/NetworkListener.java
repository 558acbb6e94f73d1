/*
 * Single-method listener for a network that has come back.
 */
package app.ads;

/**
 * Told once that a network has come back (see NetworkAvailableCallback), on the main thread.
 */
public interface NetworkListener {
    void onRefresh();
}
