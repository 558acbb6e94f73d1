/*
 * Listens for ad events for both native-ad owners. Loads, clicks and failures are forwarded as
 * tasks posted to the main looper, and failures also update the owner's NatObj LiveData. For a
 * NativeAdSlot, a failure also clears the loading flag, which lets requestAd start another load.
 */
package app.ads;

import android.os.Handler;
import android.os.Looper;

import app.task.TaskRunner;
import app.tasks.TaskRunnable;

import com.weldalin.railwayservice.model.NatObj;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.LoadAdError;

// kind 0 reports to a NativeAdManager, any other kind to a NativeAdSlot
public final class NativeAdListener extends AdListener {

    public final int kind;
    public final Object owner;

    public NativeAdListener(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onAdLoaded() {
        switch (kind) {
            case 0: {
                super.onAdLoaded();
                // Kind 0 reports a load through ClickTask kind 1. A slot listener reports nothing
                // here, because the slot's loaded ad reaches NativeAdLoadedCallback instead.
                new Handler(Looper.getMainLooper()).post(new ClickTask(this, 1));
                break;
            }
            default: super.onAdLoaded(); break;
        }
    }

    @Override
    public final void onAdClicked() {
        switch (kind) {
            case 0: {
                super.onAdClicked();
                new Handler(Looper.getMainLooper()).post(new ClickTask(this, 0));
                break;
            }
            default: {
                super.onAdClicked();
                new Handler(Looper.getMainLooper()).post(new TaskRunnable(this, 17));
                break;
            }
        }
    }

    @Override
    public final void onAdFailedToLoad(LoadAdError loadAdError) {
        switch (kind) {
            case 0: {
                super.onAdFailedToLoad(loadAdError);
                NativeAdManager nativeAdManager = (NativeAdManager) owner;
                int slot = nativeAdManager.slot;
                NatObj value;
                loadAdError.getCode();
                loadAdError.getMessage();
                new Handler(Looper.getMainLooper()).post(new TaskRunner(20, this, loadAdError));
                // A fresh NatObj with show off replaces the manager's value. Code 2 is the AdMob
                // network-error code, and it also sets the need-update and viewed flags on that
                // NatObj.
                value = new NatObj();
                value.setShow(false);
                if (loadAdError.getCode() == 2) {
                    value.setNeedUpdate(true);
                    value.setViewed(true);
                }
                // postValue hands the value to observers on the main thread, whichever thread this
                // callback runs on.
                nativeAdManager.natLiveData.postValue(value);
                break;
            }
            default: {
                super.onAdFailedToLoad(loadAdError);
                NativeAdSlot nativeAdSlot = (NativeAdSlot) owner;
                // The shown ad is destroyed, but the NatObj keeps its reference and is marked
                // viewed. Unless natlm_ is set, isAdDue requires the viewed flag before another
                // request, and refreshIfViewed requires it in every case.
                NatObj value = (NatObj) nativeAdSlot.natLiveData.getValue();
                if (value != null && value.getNativeAd() != null) {
                    value.getNativeAd().destroy();
                }
                if (value != null) {
                    value.setViewed(true);
                    nativeAdSlot.natLiveData.postValue(value);
                }
                loadAdError.getCode();
                loadAdError.getMessage();
                new Handler(Looper.getMainLooper()).post(new TaskRunner(22, this, loadAdError));
                // requestAd starts a load only while loading is false, so clearing the flag here
                // is what lets the slot load again after a failure.
                nativeAdSlot.loading = false;
                break;
            }
        }
    }
}
