/*
 * Builds and starts a native ad load, keeping all state in the manager's fields. The loader
 * builder is created on first use and then reused. A new AdLoader is built on every run and stored
 * in adLoader, so the next run can check whether it is still loading. Of the constructor's values,
 * only manual changes the flow.
 */
package schedule;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.ads.NativeAdListener;
import app.ads.NativeAdLoadListener;
import app.ads.NativeAdManager;

import com.bumptech.glide.Prefs;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.nativead.NativeAdOptions;

/**
 * The load of a NativeAdManager's native ad, run off the main thread (kind 1, the only one). The
 * loader's builder is made once, for the manager's unit; the timer and resume pass no activity.
 */
public final class LoadRunnable implements Runnable {

    public final int kind;
    public final NativeAdManager manager;
    public final FragmentActivity activity;
    public final boolean manual;

    public LoadRunnable(int kind, NativeAdManager manager, FragmentActivity activity, boolean manual) {
        this.kind = kind;
        this.manager = manager;
        this.activity = activity;
        this.manual = manual;
    }

    @Override
    public final void run() {
        NativeAdManager mgr = manager;
        // A load still in flight is only repeated by a manual retry.
        if (mgr.adLoader != null && mgr.adLoader.isLoading() && !manual) return;
        if (mgr.loaderBuilder == null) {
            // With no builder and no activity there is nothing to build from, so the run ends; a
            // later run that has an activity must create the builder.
            if (activity == null) return;
            mgr.loaderBuilder = new AdLoader.Builder(activity, mgr.statusText);
        }
        // Video ads start muted.
        VideoOptions video = new VideoOptions.Builder().setStartMuted(true).build();
        // The options go onto the shared builder before each build, so every loader built from it
        // asks for muted video.
        mgr.loaderBuilder.withNativeAdOptions(new NativeAdOptions.Builder().setVideoOptions(video).build());
        // Each build binds a new load listener and a new ad listener to this manager.
        mgr.adLoader = mgr.loaderBuilder.forNativeAd(new NativeAdLoadListener(mgr))
                .withAdListener(new NativeAdListener(mgr, 0)).build();
        AdRequest.Builder request = new AdRequest.Builder();
        // With ad_conf_npa set, non-personalized ads are asked for, as NativeAdLoadTask does.
        if (Prefs.d.getBoolean("ad_conf_npa", false)) {
            Bundle bundle = new Bundle();
            // In the AdMob extras bundle, npa set to "1" is the flag that requests
            // non-personalized ads.
            bundle.putString("npa", "1");
            request.addNetworkExtrasBundle(AdMobAdapter.class, bundle);
        }
        // loadAd returns at once, and the outcome arrives through the listeners attached above.
        mgr.adLoader.loadAd(request.build());
    }
}
