package app.ads;

import android.os.Handler;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.NatObj;
import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Receives loaded native ads for a NativeAdSlot. onRefresh() only runs the slot's refresh tick.
 */
public final class NativeAdLoadedCallback implements NativeAd.OnNativeAdLoadedListener, NetworkListener {

    public final NativeAdSlot owner;

    public NativeAdLoadedCallback(NativeAdSlot owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.onRefreshTick();
    }

    @Override
    public void onNativeAdLoaded(NativeAd nativeAd) {
        NativeAdSlot slot = owner;
        slot.getClass();
        nativeAd.getAdvertiser();
        MutableLiveData liveData = slot.natLiveData;
        NatObj current = (NatObj) liveData.getValue();
        // The ads held by the current value, with the one a placeholder took over, are destroyed
        // before the new one replaces them or is held back.
        if (current != null) {
            current.clear();
        }
        int index = slot.slot;
        // With ckvs_<slot> set, the new ad waits in pendingAd. It is attached now only if the slot
        // was clicked and is not paused; otherwise onResumed or restoreCached attach it later.
        if (Prefs.d.getBoolean("ckvs_" + index, false)) {
            // An earlier held ad (unless it is the current one, destroyed above) goes too.
            if (slot.pendingAd != null && (current == null || slot.pendingAd != current.getNativeAd())) slot.pendingAd.destroy();
            slot.pendingAd = nativeAd;
            boolean clicked = slot.clicked;
            boolean paused = slot.paused;
            if (current != null && clicked && !paused) {
                current.setNativeAd(nativeAd);
                liveData.postValue(current);
            } else if (current != null && paused && Prefs.getInt(10, "natcl_" + index) > 0) {
                current.setClosable(true);
                liveData.postValue(current);
            }
        } else if (current != null) {
            current.setNativeAd(nativeAd);
            liveData.postValue(current);
        }
        // lets the ad be closed after the configured number of seconds
        if (Prefs.getInt(10, "natcl_" + index) > 0) {
            Handler handler = slot.refreshHandler;
            if (handler != null) {
                // The delay is the value in seconds times 1000, e.g. 5 gives 5000 ms. Nothing is
                // posted before showOrSchedule has created refreshHandler.
                handler.postDelayed(new NativeAdShowTask(slot, current, 1), Prefs.getInt(10, "natcl_" + index) * 1000L);
            }
        }
        // Clearing loading lets requestAd start the next load.
        slot.loading = false;
    }
}
