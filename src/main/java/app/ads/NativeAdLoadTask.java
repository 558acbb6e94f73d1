/*
 * Runs a NativeAdSlot's ad request and two small main-thread follow-ups. Kind 0, started on a
 * worker thread by requestAd, posts a placeholder NatObj. It then builds an AdLoader with
 * muted-video options, the loaded callback and a slot listener, and loads it. Kind 1 logs the
 * request, and any higher kind tells the slot's listener the ad is hidden.
 */
package app.ads;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.NatObj;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nonagon.signalgeneration.KeyStrings;

public final class NativeAdLoadTask implements Runnable {

    public final int kind;
    public final NativeAdSlot owner;

    public NativeAdLoadTask(NativeAdSlot owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NativeAdSlot nativeAdSlot = owner;
                // Nothing is requested while AdLoaderTask has not stored a builder or while the
                // previous loader is still loading. In that case the slot's loading flag keeps the
                // value requestAd gave it.
                if (nativeAdSlot.loaderBuilder != null) {
                    AdLoader adLoader = nativeAdSlot.adLoader;
                    if (adLoader == null || !adLoader.isLoading()) {
                        // The log is posted so that sendLog runs on the main thread, not on this
                        // worker.
                        new Handler(Looper.getMainLooper()).post(new NativeAdLoadTask(nativeAdSlot, 1));
                        // The placeholder gets the current time as its last time. Without savetm_,
                        // this restarts the isAdDue interval from the moment of the request.
                        NatObj obj = new NatObj(true);
                        obj.setLastTime(System.currentTimeMillis());
                        // The placeholder's list keeps the ad shown until now, so that the loaded
                        // callback destroys it when the new ad takes its place. A shown ad that is
                        // still the held pendingAd is left out: the callback destroys that one.
                        NatObj shown = (NatObj) nativeAdSlot.natLiveData.getValue();
                        if (shown != null && shown.getNativeAd() != null && shown.getNativeAd() != nativeAdSlot.pendingAd) {
                            obj.addAd(shown.getNativeAd());
                        }
                        int slot = nativeAdSlot.slot;
                        // With savetm_<slot> set, the time is also passed to Prefs.putLong. isAdDue then
                        // compares against the nat_tms_ value instead of the NatObj time.
                        if (Prefs.d.getBoolean("savetm_" + slot, false)) {
                            Prefs.putLong(KeyStrings.slotKey(slot, "nat_tms_"), System.currentTimeMillis());
                        }
                        // postValue is required here, since this is a worker thread and
                        // LiveData.setValue only accepts calls on the main thread.
                        nativeAdSlot.natLiveData.postValue(obj);
                        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
                        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
                        AdLoader.Builder builder = nativeAdSlot.loaderBuilder;
                        builder.withNativeAdOptions(adOptions);
                        nativeAdSlot.adLoader = builder.forNativeAd(new NativeAdLoadedCallback(nativeAdSlot)).withAdListener(new NativeAdListener(nativeAdSlot, 1)).build();
                        // Putting npa=1 into the AdMobAdapter extras bundle asks AdMob for
                        // non-personalized ads. Without ad_conf_npa, a plain request is sent.
                        if (Prefs.d.getBoolean("ad_conf_npa", false)) {
                            Bundle bundle = new Bundle();
                            bundle.putString("npa", "1");
                            AdRequest request = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, bundle).build();
                            nativeAdSlot.adLoader.loadAd(request);
                        } else {
                            nativeAdSlot.adLoader.loadAd(new AdRequest.Builder().build());
                        }
                    }
                }
                break;
            }
            case 1: owner.sendLog("nat=req"); break;
            // Kind 2 is posted by NativeAdSlot.bindView, and it reports the ad as hidden to the
            // slot's listener.
            default: owner.listener.onVisibilityChanged(false); break;
        }
    }
}
