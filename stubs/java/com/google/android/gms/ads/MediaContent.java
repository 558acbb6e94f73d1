// Stand-in for MediaContent of the Google Mobile Ads SDK (play-services-ads, not served here).
// The placeholder ads carry no media, so nothing here implements it.
package com.google.android.gms.ads;

public interface MediaContent {

    VideoController getVideoController();
}
