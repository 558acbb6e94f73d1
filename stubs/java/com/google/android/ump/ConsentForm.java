// Stand-in for ConsentForm of Google's User Messaging Platform (user-messaging-platform, not
// served here). There is no form; only its dismissed listener is named by the code.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError error);
    }
}
