/*
 * Load callback that keeps a RewardedAdViewModel's ad and loaded flag in step: a successful load
 * stores the ad and then sets loaded, and a failed load clears both.
 */
package app.state;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

public final class RewardedAdCallback extends RewardedAdLoadCallback {

    public final RewardedAdViewModel owner;

    public RewardedAdCallback(RewardedAdViewModel owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError e) {
        // A failed load also discards any ad kept from an earlier load.
        owner.loaded = false;
        owner.ad = null;
    }

    @Override
    public final void onAdLoaded(RewardedAd obj) {
        owner.ad = obj;
        owner.loaded = true;
    }
}
