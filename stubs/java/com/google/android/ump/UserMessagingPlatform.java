// Stand-in for UserMessagingPlatform of Google's User Messaging Platform (user-messaging-platform,
// not served here). No consent form is ever required.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.consent_sdk.zzj;

public class UserMessagingPlatform {

    public static ConsentInformation getConsentInformation(Context context) {
        return new zzj(context);
    }

    // With no form to show, the listener hears at once, on the main thread, that it was dismissed.
    public static void loadAndShowConsentFormIfRequired(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }
}
