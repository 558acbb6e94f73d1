// Stand-in for ConsentInformation of Google's User Messaging Platform (user-messaging-platform,
// not served here); zzj implements it.
package com.google.android.ump;

import android.app.Activity;

/**
 * Has no getConsentStatus or reset, which the library's interface declares.
 */
public interface ConsentInformation {

    void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure);

    boolean canRequestAds();

    boolean isConsentFormAvailable();

    interface OnConsentInfoUpdateSuccessListener {

        void onConsentInfoUpdateSuccess();
    }

    interface OnConsentInfoUpdateFailureListener {

        void onConsentInfoUpdateFailure(FormError error);
    }
}
