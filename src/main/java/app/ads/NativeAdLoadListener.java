/*
 * Acts for a NativeAdManager in two roles. As a network listener, onRefresh runs the manager's
 * onTimer step once connectivity returns. As the native ad listener, it replaces the NatObj in
 * natLiveData, destroying the previously held NativeAd first. When preference 'natcl' (default 10)
 * is positive, it schedules TaskRunnable kind 16 on the refresh handler after that many seconds;
 * 10 gives 10000 ms.
 */
package app.ads;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import app.tasks.TaskRunnable;

import com.weldalin.railwayservice.model.NatObj;
import com.google.android.gms.ads.nativead.NativeAd;

public final class NativeAdLoadListener implements NetworkListener, NativeAd.OnNativeAdLoadedListener {

    public final NativeAdManager controller;

    public NativeAdLoadListener(NativeAdManager manager) {
        controller = manager;
    }

    @Override
    public void onRefresh() {
        controller.onTimer();
    }

    @Override
    public void onNativeAdLoaded(@NonNull NativeAd ad) {
        NativeAdManager manager=controller;
        MutableLiveData adLiveData = manager.natLiveData;
        NatObj nativeAdValue = (NatObj) adLiveData.getValue();
        if (nativeAdValue != null && nativeAdValue.getNativeAd() != null) {
            // Destroying the outgoing ad before replacing it keeps only the newest NativeAd alive.
            nativeAdValue.getNativeAd().destroy();
        }
        // postValue lets this run off the main thread; observers receive the new value later on
        // the main thread.
        adLiveData.postValue(new NatObj(ad));
        if(com.bumptech.glide.Prefs.getInt(10,"natcl")>0)
            manager.refreshHandler.postDelayed(new TaskRunnable(manager, 16), com.bumptech.glide.Prefs.getInt(10,"natcl")*1000L);
    }
}
