// Stand-in for AdMobAdapter of the Google Mobile Ads SDK (play-services-ads, not served here):
// the code names it only as the key of a request's extras bundle.
package com.google.ads.mediation.admob;

public class AdMobAdapter {
}
