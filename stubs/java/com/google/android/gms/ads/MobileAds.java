// Stand-in for MobileAds of the Google Mobile Ads SDK (play-services-ads, not served here).
// There is nothing to start: initialization completes later, on the main thread.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(new InitializationStatus()));
    }

    // No request goes to a server, so the configuration has nothing to change.
    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
