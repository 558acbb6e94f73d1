// Stand-in for the ConsentInformation implementation of Google's User Messaging Platform
// (user-messaging-platform, not served here), under the name the code uses. An update succeeds at
// once, on the main thread, with no form; from then on ads may be requested. Like the real one, it
// keeps that state in the app's preferences.
package com.google.android.gms.internal.consent_sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;

public class zzj implements ConsentInformation {

    private final SharedPreferences preferences;

    public zzj(Context context) {
        preferences = context.getSharedPreferences("consent_info", Context.MODE_PRIVATE);
    }

    @Override
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        // onFailure is never called here; the library calls it when the update fails, for example
        // with no network.
        new Handler(Looper.getMainLooper()).post(() -> {
            preferences.edit().putBoolean("updated", true).apply();
            onSuccess.onConsentInfoUpdateSuccess();
        });
    }

    @Override
    public boolean canRequestAds() {
        return preferences.getBoolean("updated", false);
    }

    @Override
    public boolean isConsentFormAvailable() {
        return false;
    }
}
