// Stand-in for VideoOptions of the Google Mobile Ads SDK (play-services-ads, not served here).
// The placeholder ads carry no video, so the options hold nothing.
package com.google.android.gms.ads;

public class VideoOptions {

    public static class Builder {

        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
