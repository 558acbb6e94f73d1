package app.ads;

/**
 * Callback handed to NativeAdManager.start and kept as its callback field.
 */
public interface Refreshable {
    void refresh();
}
