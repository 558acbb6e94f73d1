/*
 * Runs main-thread steps for a NativeAdSlot's NatObj. Kind 0 reports the slot visible and stamps
 * the NatObj with the current time, also stored through Prefs when savetm_ is set. It then
 * attaches pendingAd and clears it. Any other kind, which the loaded callback posts after the
 * natcl_ delay, marks the NatObj closable.
 */
package app.ads;

import com.bumptech.glide.Prefs;
import com.weldalin.railwayservice.model.NatObj;
import com.google.android.gms.ads.nonagon.signalgeneration.KeyStrings;

public final class NativeAdShowTask implements Runnable {

    public final int kind;
    public final NativeAdSlot owner;
    public final NatObj nativeObj;

    public NativeAdShowTask(NativeAdSlot owner, NatObj obj, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.nativeObj = obj;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: {
                NativeAdSlot nativeAdSlot = owner;
                nativeAdSlot.listener.onVisibilityChanged(true);
                long currentTimeMillis = System.currentTimeMillis();
                NatObj obj = nativeObj;
                obj.setLastTime(currentTimeMillis);
                int slot = nativeAdSlot.slot;
                if (Prefs.d.getBoolean("savetm_" + slot, false)) {
                    Prefs.putLong(KeyStrings.slotKey(slot, "nat_tms_"), System.currentTimeMillis());
                }
                obj.setNativeAd(nativeAdSlot.pendingAd);
                // Uses setValue, so this must run on the main thread. NativeAdSlot.onResumed posts
                // it through the main looper.
                nativeAdSlot.natLiveData.setValue(obj);
                // Clearing pendingAd stops onResumed and restoreCached from attaching the same ad
                // a second time.
                nativeAdSlot.pendingAd = null;
                break;
            }
            default: {
                NativeAdSlot nativeAdSlot = owner;
                nativeAdSlot.getClass();
                NatObj obj = nativeObj;
                // The loaded callback may pass a null NatObj when the slot had no value; that case
                // is skipped.
                if (obj != null) {
                    obj.setClosable(true);
                    nativeAdSlot.natLiveData.postValue(obj);
                }
                break;
            }
        }
    }
}
