/*
 * Receives a NativeAdSlot's show (true) and hide (false) signals.
 */
package app.ads;

public interface VisibilityListener {

    void onVisibilityChanged(boolean visible);
}
