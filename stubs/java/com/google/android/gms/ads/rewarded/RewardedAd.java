// Stand-in for RewardedAd of the Google Mobile Ads SDK (play-services-ads, not served here).
// No network: a load with an empty unit id fails with no fill (code 3); any other unit id gets a
// placeholder ad. Either answer comes later, on the main thread.
package com.google.android.gms.ads.rewarded;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public class RewardedAd {

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) callback.onAdFailedToLoad(new LoadAdError(3, "No fill"));
            else callback.onAdLoaded(new RewardedAd());
        });
    }
}
