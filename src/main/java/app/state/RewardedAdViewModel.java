package app.state;

import app.ads.NativeAdManager;

import androidx.lifecycle.ViewModel;

import com.bumptech.glide.Prefs;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class RewardedAdViewModel extends ViewModel {

    public RewardedAd ad;
    public boolean loaded = false;
    public NativeAdManager worker;

    /**
     * With the default of 120 minutes, the threshold is 7,200,000 ms. A sync stored two hours ago
     * is therefore due.
     */
    public static boolean isEnabled() {
        long now = System.currentTimeMillis();
        long diff = now - Prefs.getLong("last_sync", now);
        // Due once the configured interval (in minutes) has passed, or when no sync time is stored yet
        boolean res = (diff >= Prefs.getInt(120, "nat_tm_r") * 60L * 1000L) || diff == 0L;
        // When a sync is due, "ad_r_0" is reset to false.
        if (res)
            Prefs.O("ad_r_0", false);
        else
            Prefs.d.getBoolean("ad_r_0", true);
        return res;
    }

    @Override
    public final void onCleared() {
        if (worker != null)
            worker.destroyCurrent();
    }
}
