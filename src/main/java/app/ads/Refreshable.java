package app.ads;

/**
 * Callback handed to NativeAdManager.start2 and kept as its callback field.
 */
public interface Refreshable {
    void refresh();
}
