package app.ui.listeners;

import app.ads.AdRequestHandle;

import android.content.DialogInterface;

import com.weldalin.railwayservice.ui.activity.Main;

public final class RateDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        AdRequestHandle handle = Main.consentForm;
        // Runs on every dismissal, whether by a button, the back key or a touch outside.
        com.bumptech.glide.Prefs.O("rate_appq", true);
    }
}
