// Stand-in for AdListener of the Google Mobile Ads SDK (play-services-ads, not served here).
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClicked() {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }

    public void onAdLoaded() {
    }
}
