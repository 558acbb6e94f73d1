/*
 * Applies the consent state to the Main activity. It gives Prefs.O the "ad_conf_npa" key with the
 * inverse of canRequestAds, then posts a MainRunnable to the main looper: kind 1 when the device
 * is online, kind 7 when it is offline.
 */
package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;

import app.ads.NetworkHelper;
import app.consent.ConsentInfoListener;

import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.ump.ConsentInformation;

public final class ConsentListener
implements ConsentInfoListener
{
    public final Main activity;
    public final ConsentInformation consentInfo;
    
    public ConsentListener(Main activity, ConsentInformation consentInfo) {
        this.activity = activity;
        this.consentInfo = consentInfo;
    }
    
    public final void applyConsent() {
        Main main = this.activity;
        main.getClass();
        com.bumptech.glide.Prefs.O("ad_conf_npa", !this.consentInfo.canRequestAds());
        // Posting through a main-looper Handler makes the runnable run on the UI thread in a later
        // loop turn, even when applyConsent is called from another thread.
        if(NetworkHelper.isConnected(main)) new Handler(Looper.getMainLooper()).post(new MainRunnable(main, 1));
        else new Handler(Looper.getMainLooper()).post(new MainRunnable(main, 7));
    }
}
