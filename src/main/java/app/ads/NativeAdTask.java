/*
 * Runs one of two native ad steps for a NativeAdManager. Mode 0 calls onTimer at once when
 * NetworkHelper sees a wifi, cellular, ethernet or VPN transport. Otherwise it registers a
 * NativeAdLoadListener, whose onRefresh calls onTimer. Any other mode requests a load with true,
 * but only when natLiveData holds a NatObj without a NativeAd. A null value, or an ad already
 * present, leaves the manager alone.
 */
package app.ads;

import androidx.fragment.app.FragmentActivity;

import com.weldalin.railwayservice.model.NatObj;

public final class NativeAdTask implements Runnable {

    public final NativeAdManager controller;
    public final FragmentActivity fragment;
    public final int mode;

    public NativeAdTask(NativeAdManager nativeAdController, FragmentActivity fragment, int mode) {
        this.mode = mode;
        controller = nativeAdController;
        this.fragment = fragment;
    }

    @Override
    public final void run() {

        switch (mode){
            case 0:
                NativeAdManager manager = controller;
                FragmentActivity context = fragment;
                // when offline, wait for the network to come back before loading
                if (!NetworkHelper.isConnected(context)) {
                    // Unregistering the previous handle first stops repeated offline runs from
                    // stacking network callbacks.
                    if (manager.requestHandle != null) {
                        NetworkHelper.unregisterCallback(context, manager.requestHandle);
                    }

                    manager.requestHandle=NetworkHelper.registerCallback(context, new NativeAdLoadListener(manager));
                } else {
                    manager.onTimer();
                }
                return;
            default:
                NativeAdManager owner = controller;
                NatObj nativeAdValue = (NatObj) owner.natLiveData.getValue();
                // A NatObj with no ad starts a load; a null value or one that already holds an ad
                // does not.
                if (nativeAdValue != null && nativeAdValue.getNativeAd() == null) {
                    controller.requestLoad(true, fragment);
                }
        }
    }
}
