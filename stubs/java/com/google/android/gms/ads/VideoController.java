// Stand-in for VideoController of the Google Mobile Ads SDK (play-services-ads, not served here).
// The placeholder ads carry no video, so nothing here implements it.
package com.google.android.gms.ads;

public interface VideoController {

    int PLAYBACK_STATE_PLAYING = 1;

    int getPlaybackState();

    void play();

    void pause();
}
