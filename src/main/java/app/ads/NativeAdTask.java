package app.ads;

import androidx.fragment.app.FragmentActivity;

import com.weldalin.railwayservice.model.NatObj;

/**
 * Mode 0 loads now or waits for connectivity. Other modes retry a load when the current value
 * holds no native ad.
 */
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
                NativeAdManager controllerTask2 = controller;
                FragmentActivity context = fragment;
                // when offline, wait for the network to come back before loading
                if (!NetworkHelper.isConnected(context)) {
                    // The earlier handle is unregistered first, so repeated offline runs keep only
                    // one network callback registered.
                    if (controllerTask2.requestHandle != null) {
                        NetworkHelper.unregisterCallback(context, controllerTask2.requestHandle);
                    }

                    controllerTask2.requestHandle=NetworkHelper.registerCallback(context, new NativeAdLoadListener(controllerTask2));
                } else {
                    controllerTask2.onTimer();
                }
                return;
            default:
                NativeAdManager controllerTask = controller;
                NatObj nativeAdValue = (NatObj) controllerTask.natLiveData.getValue();
                // Retries only when a NatObj exists without an ad; a null value does nothing.
                if (nativeAdValue != null && nativeAdValue.getNativeAd() == null) {
                    controller.requestLoad(true, fragment);
                }
        }
    }
}
