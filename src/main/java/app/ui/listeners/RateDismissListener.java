/*
 * Whenever its dialog is dismissed, for any reason, calls Prefs.O with the rate_appq key and true.
 */
package app.ui.listeners;

import android.content.DialogInterface;

public final class RateDismissListener implements DialogInterface.OnDismissListener {

    @Override
    public final void onDismiss(DialogInterface dialog) {
        com.bumptech.glide.Prefs.O("rate_appq", true);
    }
}
