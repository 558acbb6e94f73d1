/*
 * Single-method listener, called on the main thread, because sendStatus runs ConfigLoadTask there.
 */
package app.ads;

/**
 * Told by ConfigLoadTask once the ad config from the server is stored, just before the banner
 * load starts.
 */
public interface InfoListener {
    void onInfoReady();
}
