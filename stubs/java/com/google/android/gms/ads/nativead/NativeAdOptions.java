// Stand-in for NativeAdOptions of the Google Mobile Ads SDK (play-services-ads, not served here).
// The placeholder ads have no video, so the options hold nothing.
package com.google.android.gms.ads.nativead;

import com.google.android.gms.ads.VideoOptions;

public class NativeAdOptions {

    public static class Builder {

        public Builder setVideoOptions(VideoOptions videoOptions) {
            return this;
        }

        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
