package app.ui.listeners;

import app.ads.NetworkAvailableCallback;

import android.content.DialogInterface;

import com.weldalin.railwayservice.ui.activity.Main;

public final class RateDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        NetworkAvailableCallback handle = Main.consentForm;
        // Runs on every dismissal, whether by a button, the back key or a touch outside.
        com.bumptech.glide.d_2.O("rate_appq", true);
    }
}
