// Stand-in for InitializationStatus of the Google Mobile Ads SDK (play-services-ads, not served
// here). There are no mediation adapters, so there is no status to report.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
