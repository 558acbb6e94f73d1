/*
 * Forwards banner AdView events from the Google Mobile Ads SDK. A click sends "clicked" through
 * BannerAdLoader.sendEvent. A failure sends "error: " followed by the code and the message, so
 * code 1 with message x becomes "error: 1=x". A loaded ad posts TaskRunner kind 17 to the main
 * looper, carrying this listener and its view.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.task.TaskRunner;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;

/**
 * Reports clicks and load errors through BannerAdLoader.sendEvent. A successful load is handed to the
 * main looper.
 */
public final class BannerAdListener extends AdListener {

    public final BannerAdLoader loader;
    public final AdView adView;

    public BannerAdListener(BannerAdLoader bannerLoader, AdView adView) {
        loader = bannerLoader;
        this.adView = adView;
    }

    @Override
    public final void onAdClicked() {
        super.onAdClicked();
        BannerAdLoader.sendEvent(loader, "clicked");
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        String str = "error: " + loadAdError.getCode() + "=" + loadAdError.getMessage();
        BannerAdLoader.sendEvent(loader, str);
    }

    @Override
    public final void onAdLoaded() {
        super.onAdLoaded();
        // Posting to the main looper runs the follow-up on the main thread, later, whatever thread
        // delivered the callback.
        new Handler(Looper.getMainLooper()).post(new TaskRunner(17, this, adView));
    }

}
