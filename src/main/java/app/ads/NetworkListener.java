package app.ads;

/**
 * Told once that a network has come back (see AdRequestHandle), on the main thread.
 */
public interface NetworkListener {
    void onRefresh();
}
