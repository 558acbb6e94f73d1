// Stand-in for NativeAd of the Google Mobile Ads SDK (play-services-ads, not served here): the
// placeholder ad that AdLoader answers with. It has no advertiser and no media.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.MediaContent;

public class NativeAd {

    public String getAdvertiser() {
        return null;
    }

    public MediaContent getMediaContent() {
        return null;
    }

    // The placeholder holds nothing to release.
    public void destroy() {
    }

    public interface OnNativeAdLoadedListener {

        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
