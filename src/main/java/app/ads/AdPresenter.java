package app.ads;

/**
 * The presenter field type of NativeAdManager and NativeAdSlot; nothing in the app sets or reads
 * it.
 */
public final class AdPresenter {
}
