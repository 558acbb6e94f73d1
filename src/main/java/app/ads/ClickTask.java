package app.ads;

/**
 * Mode 0 logs a click. Other modes restart the refresh timer only when scrollState is 0 and not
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
                // holder.owner must be a NativeAdManager, or the cast throws.
                NativeAdManager controller = (NativeAdManager) holder.owner;
                controller.sendLog("nat=clicked");
                return;
            default:
                NativeAdManager proxy = (NativeAdManager) holder.owner;
                if (proxy.scrollState != 0) return;
                if (proxy.paused) return;
                else if (proxy.refreshHandler != null) {
                    // the next refresh tick comes a full interval after this load
                    proxy.refreshHandler.removeCallbacks(proxy.refreshTask);
                    proxy.refreshHandler.postDelayed(proxy.refreshTask,
                            com.bumptech.glide.Prefs.getInt(1800, "nattm" + (proxy.slot == 2 ? "2" : "")) * 1000L);
                }

        }
    }
}
