package app.ui.listeners;

import android.os.Handler;
import android.os.Looper;

import app.ads.NetworkHelper;
import app.consent.ConsentInfoListener;

import com.weldalin.railwayservice.ui.activity.Main;
import com.google.android.gms.internal.consent_sdk.zzj;

public final class ConsentListener
implements ConsentInfoListener
{
    public final Main activity;
    public final zzj consentInfo;
    
    public ConsentListener(Main activity, zzj consentInfo) {
        this.activity = activity;
        this.consentInfo = consentInfo;
    }
    
    /**
     * The "ad_conf_npa" value is the inverse of canRequestAds(). It is written before either
     * runnable is queued on the main looper, so both run after it.
     */
    public final void applyConsent() {
        Main main = this.activity;
        main.getClass();
        com.bumptech.glide.d_2.O("ad_conf_npa", !this.consentInfo.canRequestAds());
        if(NetworkHelper.isConnected(main)) new Handler(Looper.getMainLooper()).post(new MainRunnable(main, 1));
        else new Handler(Looper.getMainLooper()).post(new MainRunnable(main, 7));
    }
}
