package app.ads;

/**
 * Mode 0 logs a click. Other modes restart the refresh timer only when playState is 0 and not
 * paused.
 */
public final class ClickTask implements Runnable {
    public final NativeAdListener holder;

    public final int mode;

    public ClickTask(NativeAdListener nativeAdController, int mode) {
        this.mode = mode;
        holder = nativeAdController;
    }

    @Override
    public final void run() {
        switch (mode){
            case 0:
                // holder.controller must be a NativeAdController, or the cast throws.
                NativeAdController controller = (NativeAdController) holder.controller;
                controller.sendLog("nat=clicked");
                return;
            default:
                NativeAdController proxy = (NativeAdController) holder.controller;
                if (proxy.playState != 0) return;
                if (proxy.paused) return;
                else proxy.refreshTimer.onTimer();

        }
    }
}
